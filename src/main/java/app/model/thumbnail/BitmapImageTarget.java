package app.model.thumbnail;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapImageTarget extends CustomTarget {

    public final ImageView view;

    public BitmapImageTarget(ImageView view) {
        this.view = view;
    }

    // 뷰 폭에 맞춰 비율을 유지하며 크기 조정 / Scales to the view's width, keeping the aspect ratio.
    @Override
    public final void onResourceReady(Object resource, Transition info) {
        Bitmap bitmap = (Bitmap) resource;
        // Height keeps the aspect ratio. 400x300 into width 200 gives 150. Integer division
        // truncates. A view not measured yet (width 0) gets the bitmap unscaled, since
        // createScaledBitmap throws on a zero width.
        if (this.view.getMeasuredWidth() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, this.view.getMeasuredWidth(), bitmap.getHeight()
                    * this.view.getMeasuredWidth() / bitmap.getWidth(), false);
        }
        this.view.setImageBitmap(bitmap);
    }
}
