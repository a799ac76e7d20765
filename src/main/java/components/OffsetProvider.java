/*
 * Supplies -sheet / offset.h() as a boxed Float on each call; float division never throws, so
 * sheet 100 and h() 400 give -0.25 and h() 0 gives negative infinity.
 */
package components;

import W.e0_2;

import X6.Function0;

public final class OffsetProvider implements Function0 {
    public final float sheet;
    public final e0_2 offset;

    public OffsetProvider(float sheet, e0_2 offset) {
        this.sheet = sheet;
        this.offset = offset;
    }

    @Override
    public final Object invoke() {
        return -this.sheet / this.offset.h();
    }
}
