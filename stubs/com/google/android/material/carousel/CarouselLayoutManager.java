// Stand-in for com.google.android.material.carousel.CarouselLayoutManager (Material Components, not on Maven
// Central): lays RecyclerView items out in one horizontally scrolling row.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CarouselLayoutManager extends LinearLayoutManager {
    public CarouselLayoutManager() {
        super(null, HORIZONTAL, false);
    }
}
