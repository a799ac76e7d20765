/*
 * Draws text as an animated construction sketch. Each character's outline is split into straight
 * and curved parts. For a given progress, draw records the guide strokes, a bounding box and a
 * fading-in glyph fill into a RecordedPicture. createTextPathPart makes one BlueprintPath per
 * character, and its constructor segments the outline once, so each frame only reads the cached
 * PathPartInfo list. The outer view owns two shared paints: strokePaint, set up in every
 * constructor, and fillPaint, created by initFillPaint.
 */
package com.samsung.android.wonderland.wallpaper.settings.view.typo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import c.d.b.f;

import java.util.ArrayList;
import java.util.Arrays;

public final class BlueprintAnimTextView extends AnimatedTextView {
    /**
     * Null until initFillPaint runs. draw skips configuring it while it is null.
     */
    private Paint fillPaint;
    /**
     * Shared by every BlueprintPath for guides and boxes. draw sets its width, color and alpha on
     * each call.
     */
    private Paint strokePaint = new Paint();

    /**
     * One straight or curved run of a contour, located by distances along its contour path.
     */
    public static final class PathPartInfo {
        private Path path;
        private boolean isCurve;
        /**
         * start and end are distances along path, so end minus start is the run's arc length.
         */
        private float start;
        private float end;
        /**
         * Straight-line distance between startPos and endPos, used as the length of a straight
         * guide.
         */
        private float distance;
        /**
         * The getters return these arrays themselves, and splitIntoSegments writes coordinates
         * into them in place.
         */
        private float[] startPos = {0.0f, 0.0f};
        private float[] endPos = {0.0f, 0.0f};
        /**
         * Degrees hold the tangent angle plus 90, as computed in splitIntoSegments.
         */
        private float startDegree;
        private float endDegree;

        public final float getDistance() {
            return this.distance;
        }

        public final void setDistance(float distance) {
            this.distance = distance;
        }

        public final void setPath(Path path2) {
            this.path = path2;
        }

        public final void setCurve(boolean curve) {
            this.isCurve = curve;
        }

        public final float getEnd() {
            return this.end;
        }

        public final void setEnd(float end) {
            this.end = end;
        }

        public final float getEndDegree() {
            return this.endDegree;
        }

        public final void setEndDegree(float endDegree) {
            this.endDegree = endDegree;
        }

        public final void setStart(float start) {
            this.start = start;
        }

        public final float[] getEndPos() {
            return this.endPos;
        }

        public final float getStart() {
            return this.start;
        }

        public final void setStartDegree(float startDegree) {
            this.startDegree = startDegree;
        }

        public final float[] getStartPos() {
            return this.startPos;
        }

        public final Path getPath() {
            return this.path;
        }

        public final boolean isCurve() {
            return this.isCurve;
        }

        @Override
        public String toString() {
            return "PathPartInfo{isCurve=" + this.isCurve + ", start=" + this.start + ", end=" + this.end + ", startPos=" + Arrays.toString(this.startPos) + ", startDegree=" + this.startDegree + ", endPos=" + Arrays.toString(this.endPos) + ", endDegree=" + this.endDegree + ", distance=" + this.distance + '}';
        }
    }

    protected final class BlueprintPath extends TextPathPart {
        /**
         * Filled once by the constructor. Each contour contributes its parts in path order.
         */
        private ArrayList<PathPartInfo> segments = new ArrayList<>();

        public BlueprintPath(char character, float x, float y, int index, Path path) {
            super(character, x, y, index, path);
            splitIntoSegments(path);
        }

        // splits every contour into straight and curved parts by sampling the tangent angle
        private final void splitIntoSegments(Path path) {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            if (pathMeasure.getLength() > 0) {
                do {
                    float[] pos = new float[2];
                    float[] tan = new float[2];
                    // Samples roughly once per unit of length: a contour 120.7 long gives steps
                    // 120 and 121 samples from 0 to its full length.
                    int steps = (int) pathMeasure.getLength();
                    Path contour = new Path();
                    // Each part of this contour keeps this copy of the whole contour, with start
                    // and end marking its own run.
                    pathMeasure.getSegment(0.0f, pathMeasure.getLength(), contour, true);
                    int count = steps + 1;
                    float previousDegree = -1.0f;
                    boolean wasCurve = true;
                    PathPartInfo current = null;
                    int step = 0;
                    while (step < count) {
                        float length = step * (1.0f / steps) * pathMeasure.getLength();
                        pathMeasure.getPosTan(length, pos, tan);
                        // Turns the tangent by 90 degrees: a tangent along +x (atan2 = 0) gives
                        // 90, and one along −y gives 0.
                        float degree = (float) ((Math.toDegrees(Math.atan2(tan[1], tan[0])) + 90) % 360);
                        // A sample counts as curved when its angle differs from the previous one,
                        // so only exactly repeated angles form a straight run. The initial −1
                        // makes the first sample curved.
                        boolean isCurve = degree != previousDegree;
                        // A change of kind, the first sample or the last sample closes the open
                        // part here. Except at the last sample, the next part opens at the same
                        // distance, so neighbouring parts share their boundary.
                        if (isCurve != wasCurve || step == steps || step == 0) {
                            if (current != null) {
                                current.setPath(contour);
                                current.setEnd(length);
                                current.getEndPos()[0] = pos[0];
                                current.getEndPos()[1] = pos[1];
                                // The closing angle comes from the previous sample, the last one
                                // that belonged to this part.
                                current.setEndDegree(previousDegree);
                                float dx = current.getEndPos()[0] - current.getStartPos()[0];
                                double dy = current.getEndPos()[1] - current.getStartPos()[1];
                                current.setDistance((float) Math.sqrt(dx * dx + dy * dy));
                                ArrayList<PathPartInfo> segmentList = this.segments;
                                if (segmentList == null) {
                                    f.a();
                                    throw null;
                                }
                                segmentList.add(current);
                            }
                            if (step < steps) {
                                current = new PathPartInfo();
                                current.setCurve(isCurve);
                                current.setStart(length);
                                current.getStartPos()[0] = pos[0];
                                current.getStartPos()[1] = pos[1];
                                current.setStartDegree(degree);
                            }
                        }
                        step++;
                        previousDegree = degree;
                        wasCurve = isCurve;
                    }
                } while (pathMeasure.nextContour());
            }
        }

        /**
         * Records one frame into a new RecordedPicture. The stages are staggered by progress:
         * curves complete by 2/3, the fill alpha starts rising after 0.7, and the guide alpha
         * falls over the last quarter.
         */
        @Override
        protected void draw(float progress) {
            RecordedPicture recordedPicture = new RecordedPicture();
            record(recordedPicture);
            recordedPicture.setProgress(progress);
            // lineProgress reaches 1 at progress 2/3, and shrink falls from 1 to 0 over the same
            // span. At progress 0.5, lineProgress is 0.75 and shrink is 0.25.
            float lineProgress = 1.5f * progress;
            float shrink = Math.max(0.0f, 1.0f - lineProgress);
            Context context = BlueprintAnimTextView.this.getContext();
            f.a((Object) context, "context");
            Resources resources = context.getResources();
            f.a((Object) resources, "context.resources");
            // Half a density-independent pixel, for example 1.5 px on a density-3 screen.
            float strokeWidth = resources.getDisplayMetrics().density * 0.5f;
            Canvas canvas = recordedPicture.beginRecording(BlueprintAnimTextView.this.getWidth(), BlueprintAnimTextView.this.getHeight());
            RectF rectF = new RectF();
            getPath().computeBounds(rectF, false);
            if (new PathMeasure(getPath(), false).getLength() > 0.0f) {
                float textSize = BlueprintAnimTextView.this.getTextSize();
                // fade ramps up over the first quarter, holds at 1, then ramps down over the last
                // quarter: progress 0.1 and 0.9 both give 0.4.
                float fade = progress < 0.25f ? 4.0f * progress : progress > 0.75f ? (1.0f - progress) * 4.0f : 1.0f;
                // The marker length is 10 to 12 percent of the text size: with size 100 and fade 1
                // it is 12 px.
                float markerLength = ((0.02f * fade) + 0.1f) * textSize;
                int currentTextColor = BlueprintAnimTextView.this.getCurrentTextColor();
                Paint fillPaint = BlueprintAnimTextView.getFillPaint(BlueprintAnimTextView.this);
                if (fillPaint != null) {
                    fillPaint.setColor(currentTextColor);
                    // The fill alpha is derived from (progress − 0.7) × 3, which is 0 at progress
                    // 0.7 and 0.6 at progress 0.9.
                    fillPaint.setAlpha((int) (255.0f * c.f.e.a((progress - 0.7f) * 3.0f, 0.0f, 1.0f)));
                    TextPaint paint = BlueprintAnimTextView.this.getPaint();
                    f.a((Object) paint, "paint");
                    fillPaint.setShader(paint.getShader());
                }
                Paint strokePaint = BlueprintAnimTextView.getStrokePaint(BlueprintAnimTextView.this);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(Color.argb(255, 146, 153, 197));
                // Alpha is set after setColor because setColor replaces the alpha with the color's
                // own, which is 255 here.
                strokePaint.setAlpha((int) (fade * 255.0f));
                for (PathPartInfo pathPartInfo : this.segments) {
                    if (pathPartInfo.isCurve()) {
                        Path path = new Path();
                        PathMeasure pathMeasure = new PathMeasure(pathPartInfo.getPath(), false);
                        // Curves are traced from their start: at lineProgress 0.5, a run 40 long
                        // shows its first 20.
                        float curveLength = Math.min(lineProgress, 1.0f) * (pathPartInfo.getEnd() - pathPartInfo.getStart());
                        pathMeasure.getSegment(pathPartInfo.getStart(), pathPartInfo.getStart() + curveLength, path, true);
                        canvas.drawPath(path, BlueprintAnimTextView.getStrokePaint(BlueprintAnimTextView.this));
                    } else {
                        float lineLength = Math.min(pathPartInfo.getEnd() - pathPartInfo.getStart(), markerLength);
                        canvas.save();
                        // The stored angle is the tangent angle plus 90, so after this rotation
                        // the local −y direction points along the straight run.
                        canvas.rotate(pathPartInfo.getEndDegree(), pathPartInfo.getStartPos()[0], pathPartInfo.getStartPos()[1]);
                        // The line starts lineLength × shrink ahead of startPos along the run and
                        // is max(lineLength × shrink, distance) plus 2 percent of the text size
                        // long. With shrink 0, distance 30 and text size 100, it covers 32 px from
                        // startPos.
                        canvas.drawLine(pathPartInfo.getStartPos()[0], pathPartInfo.getStartPos()[1] - (lineLength * shrink), pathPartInfo.getStartPos()[0], pathPartInfo.getStartPos()[1] - Math.max(lineLength * shrink, pathPartInfo.getDistance()) - textSize * 0.02f - lineLength * shrink, BlueprintAnimTextView.getStrokePaint(BlueprintAnimTextView.this));
                        canvas.restore();
                    }
                }
                getPath().computeBounds(rectF, false);
                // The box is stroked inside a layer with alpha 200 of 255, so it shows fainter
                // than the guides drawn with the same paint.
                int saveLayerAlpha = canvas.saveLayerAlpha(rectF, 200);
                canvas.drawRect(rectF, BlueprintAnimTextView.getStrokePaint(BlueprintAnimTextView.this));
                canvas.restoreToCount(saveLayerAlpha);
                Path path2 = getPath();
                Paint textFillPaint = BlueprintAnimTextView.getFillPaint(BlueprintAnimTextView.this);
                if (textFillPaint != null) {
                    canvas.drawPath(path2, textFillPaint);
                } else {
                    f.a();
                    throw null;
                }
            }
            recordedPicture.endRecording();
        }
    }

    /**
     * Every constructor applies the same stroke style, anti-aliasing and dithering to strokePaint.
     */
    public BlueprintAnimTextView(Context context) {
        super(context, null, 0, 6, null);
        Paint paint = this.strokePaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public BlueprintAnimTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 4, null);
        Paint paint = this.strokePaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public BlueprintAnimTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Paint paint = this.strokePaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public static final Paint getStrokePaint(BlueprintAnimTextView blueprintAnimTextView) {
        return blueprintAnimTextView.strokePaint;
    }

    public static final Paint getFillPaint(BlueprintAnimTextView blueprintAnimTextView) {
        return blueprintAnimTextView.fillPaint;
    }

    @Override
    protected TextPathPart createTextPathPart(char character, float x, float y, int index, Path path) {
        // Returning a BlueprintPath here means each character's path is segmented once, when its
        // part is created.
        f.b(path, "path");
        return new BlueprintPath(character, x, y, index, path);
    }

    @Override
    protected void initFillPaint() {
        // Copies the current text paint, so settings such as text size and shader carry over. It
        // then switches to fill style with the current text color.
        this.fillPaint = new Paint(getPaint());
        Paint paint = this.fillPaint;
        if (paint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(getCurrentTextColor());
            paint.setDither(true);
            return;
        }
        f.a();
        throw null;
    }
}
