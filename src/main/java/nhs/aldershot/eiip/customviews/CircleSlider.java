package nhs.aldershot.eiip.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring slider that draws a track, a filled arc, a thumb and the rounded value. Slider angle 0 is
 * at the top and values grow clockwise.
 */
public class CircleSlider extends View {

    /**
     * The dp sizes are turned into pixels in onDraw whenever the view size changes.
     */
    private static final float ARC_THICKNESS_DP = 25;
    private static final float THUMB_DIAMETER_DP = 36;
    private static final float PADDING = 10;

    private int mArcThickness;
    private int mThumbDiameter;
    private int mPadding;

    private int diameter;
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so 270 is 12 o'clock.
     */
    private final int startAngle = 270;
    // Full sweep of the track, kept just below 360 degrees.
    private final float arcWidthInAngle = 359.99f;
    private RectF outerCircle;
    private RectF innerCircle;
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private final Path path = new Path();

    private Paint trackColor = new Paint();
    private Paint arcColor = new Paint();
    private Paint thumbOuterColor = new Paint();
    private Paint thumbInnerColor = new Paint();
    private Paint fontColor = new Paint();

    private OnSliderValueChangeListener listener;

    /**
     * setValue does not clamp. Touch input only ever produces values from 0 to maximumValue −
     * minimumValue.
     */
    private float value = 0;
    private int minimumValue = 0;
    private int maximumValue = 10;

    public CircleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        trackColor.setColor(Color.rgb(115, 115, 115));
        trackColor.setAntiAlias(true);

        arcColor.setColor(Color.rgb(70, 172, 220));
        arcColor.setAntiAlias(true);

        thumbInnerColor.setColor(Color.rgb(170, 72, 220));
        thumbInnerColor.setAntiAlias(true);

        thumbOuterColor.setColor(Color.rgb(150, 150, 150));
        thumbOuterColor.setAntiAlias(true);

        fontColor.setColor(Color.rgb(115, 115, 115));
        fontColor.setAntiAlias(true);
        fontColor.setStyle(Paint.Style.FILL);
        fontColor.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSliderValueChangeListener(OnSliderValueChangeListener listener)
    {
        this.listener = listener;
    }

    public void setFillColor(int red, int green, int blue) {
        arcColor.setColor(Color.rgb(red, green, blue));
        postInvalidate();
    }

    public void setTrackColor(int red, int green, int blue) {
        trackColor.setColor(Color.rgb(red, green, blue));
        postInvalidate();
    }

    public void setThumbInnerColor(int red, int green, int blue) {
        thumbInnerColor.setColor(Color.rgb(red, green, blue));
        postInvalidate();
    }

    public void setThumbOuterColor(int red, int green, int blue) {
        thumbOuterColor.setColor(Color.rgb(red, green, blue));
        postInvalidate();
    }

    public void setFontColor(int red, int green, int blue) {
        fontColor.setColor(Color.rgb(red, green, blue));
        postInvalidate();
    }

    public int getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(int minimumValue) {
        if (minimumValue != this.minimumValue)
        {
            this.minimumValue = minimumValue;
            // Invalidate to request a redraw
            postInvalidate();
        }
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(int maximumValue) {
        if (maximumValue != this.maximumValue)
        {
            this.maximumValue = maximumValue;
            // Invalidate to request a redraw
            postInvalidate();
        }
    }

    public float getValue()
    {
        return value;
    }

    public void setValue(float value) {
        if (value != this.value) {
            this.value = value;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // width and height start at 0, so geometry is computed on the first draw and again only
        // after a resize.
        if (getWidth() != width || getHeight() != height) {


                float scale = getResources().getDisplayMetrics().density;
                // Adding 0.5f rounds to the nearest pixel. For example, 25 dp at density 1.5 gives
                // 37.5 + 0.5, truncated to 38.
                mArcThickness = (int) (ARC_THICKNESS_DP * scale + 0.5f);
                mThumbDiameter = (int) (THUMB_DIAMETER_DP * scale + 0.5f);
                mPadding = (int) (PADDING * scale + 0.5f);

                width = getWidth();
                height = getHeight();

            Log.e("Component Size: ", "Width: " + width + "  Height: " + height);

                // The ring fits the shorter side. With width 400, height 300 and padding 10, the
                // diameter is 280.
                if (width < height) {
                    diameter = width - (mPadding * 2);
                } else {
                    diameter = height - (mPadding * 2);
                }

                // The centre is measured from the top-left corner. A wider view keeps the ring at
                // the left: 280 / 2 + 10 gives 150.
                centerX = diameter / 2 + mPadding;
                centerY = diameter / 2 + mPadding;

                int outerLeft = 0 + (mPadding);
                int outerTop = 0 + (mPadding);
                int outerBottom = outerTop + diameter;
                int outerRight = outerLeft + diameter;

                outerCircle = new RectF(outerLeft, outerTop, outerRight, outerBottom);

                // The inner oval is inset by the arc thickness on every side. A diameter of 280
                // with thickness 38 gives an inner diameter of 204.
                int innerDiameter = diameter - (mArcThickness * 2);
                int innerLeft = outerLeft + (mArcThickness);
                int innerTop = outerTop + (mArcThickness);
                int innerBottom = innerTop + innerDiameter;
                int innerRight = innerLeft + innerDiameter;

                innerCircle = new RectF(innerLeft, innerTop, innerRight, innerBottom);




        }

        drawSlider(canvas);

    }



    private void drawSlider(Canvas c) {
        // Draw the full track, then the filled arc up to the current value.

        float arcValueInAngle = ((value * arcWidthInAngle) / (maximumValue - minimumValue));
        // The fill angle is value × 359.99 / (max − min). With the default 0–10 range, 5 gives
        // about 180°. A value of 0 draws no fill, because drawArc skips sweeps ≤ 0.
        drawArc(c, startAngle, arcWidthInAngle, trackColor, false);
        drawArc(c, startAngle, arcValueInAngle, arcColor, true);

        // Draw the drag handle (thumb):
        //
        // The thumb is centred at the tip of the filled arc. Its radius from the slider centre is
        // half the diameter minus half the arc thickness, so it sits in the middle of the arc.
        // The sweep angle is the start angle plus the angle needed to reach the current value;
        // its cosine and sine give the thumb's coordinates.
        //
        // The thumb is an outer circle with a smaller inner circle drawn on top.

        float sweepAngle = startAngle + arcValueInAngle;

        // This places the thumb on the middle line of the ring: 280 / 2 − 38 / 2 gives 121.
        int thumbCircleRadius = diameter / 2 - mArcThickness / 2;

        // the centre position of the circle
        Point thumbCentrePosition = calculatePointOnArc(centerX, centerY, thumbCircleRadius, sweepAngle);

        drawThumb(c, thumbCentrePosition);

        drawText(c);

    }

    private void drawText(Canvas c) {
        // The digits are sized at half the ring's diameter.
        int fontSize = diameter / 2;
        fontColor.setTextSize(fontSize);
        fontColor.setTypeface(Typeface.DEFAULT_BOLD);

        Rect r = new Rect();
        String valueText = String.valueOf(Math.round(getValue()));
        fontColor.getTextBounds(valueText, 0, valueText.length(), r);

        int textWidth = r.right - r.left;
        int textHeight = r.bottom - r.top;

        Log.e("CENTER", "CenterX: "+ centerX + " CenterY: " + centerY);
        Log.e("SHIFT", "textWidth: "+ textWidth + " textHeight: " + textHeight);

        // drawText's y is the baseline, so adding half the text height roughly centres the digits
        // vertically. Align.CENTER centres them on x.
        c.drawText(valueText, centerX, centerY + textHeight / 2, fontColor);
    }

    private void drawThumb(Canvas c, Point mThumbCentrePosition) {
        path.reset();
        path.addCircle(mThumbCentrePosition.x, mThumbCentrePosition.y, mThumbDiameter / 2, Path.Direction.CW);

        c.drawPath(path, thumbOuterColor);

        path.reset();
        // The inner circle is 10 raw pixels smaller in radius, which leaves a 10 px outer band at
        // any density.
        path.addCircle(mThumbCentrePosition.x, mThumbCentrePosition.y, mThumbDiameter / 2-10, Path.Direction.CW);

        c.drawPath(path, thumbInnerColor);

        path.close();
    }

    private void drawArc(Canvas c, float arcStartAngle, float arcWidthInAngle, Paint arcColor, Boolean fillGaps) {
        // The full track uses exactly 359.99, the largest sweep this check lets through.
        if(arcWidthInAngle<=0 || arcWidthInAngle>359.99f) return; // sweeps outside (0, 359.99] are not drawn

        path.reset();
        if (fillGaps) {
            // The fill is grown by 1 px on both edges so it fully covers the track beneath it.
            path.arcTo(new RectF(outerCircle.left-1, outerCircle.top-1, outerCircle.right+1, outerCircle.bottom+1), arcStartAngle, arcWidthInAngle);
            // The inner arc is traced backwards from the end angle. Together with close(), the two
            // arcs form a single closed ring segment.
            path.arcTo(new RectF(innerCircle.left+1, innerCircle.top+1, innerCircle.right-1, innerCircle.bottom-1), arcStartAngle + arcWidthInAngle, -arcWidthInAngle);
        } else {

            path.arcTo(outerCircle, arcStartAngle, arcWidthInAngle);
            path.arcTo(innerCircle, arcStartAngle + arcWidthInAngle, -arcWidthInAngle);
        }
        path.close();

        c.drawPath(path, arcColor);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches arriving before the first draw are consumed without effect.
        if (outerCircle == null) return true;


        // using the coordinates of the touch, get the squared distance from the centre.

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Squared distances are compared with squared radii, which avoids a square root.
        int d = (x - centerX) * (x - centerX) + (y - centerY) * (y - centerY);
        // 1.3 for getting touch slightly beyond the outer edge
        float gestureRegionRadius = 1.3f * diameter / 2;
        // Only touches between 80% and 130% of the outer radius count. For a 280 diameter, that is
        // 112 to 182 px from the centre.
        float insideRadius = 0.8f * diameter / 2;

        // Touches well inside the ring are consumed but ignored.
        if (d < insideRadius * insideRadius) {
            return true;
        }


        if (d < gestureRegionRadius * gestureRegionRadius) {
            // pointToAngle throws only at the exact centre. The inner-radius check has already
            // returned for that point whenever diameter > 0.
            float angleDegrees = pointToAngle(x, y);


            // This converts canvas angles to slider angles with 0 at the top: 0 becomes 90, 269
            // becomes 359, 270 becomes 0 and 300 becomes 30.
            if (angleDegrees >= 0 && angleDegrees < 270) {
                angleDegrees +=90;
            } else {
                angleDegrees -= 270;
            }

            // This gives a whole number from 0 to max − min. For example, 10 × 180 / 359.99 rounds
            // to 5. minimumValue is not added.
            float newValue = Math.round(((maximumValue-minimumValue) * angleDegrees) / arcWidthInAngle);

            setValue(newValue);

            if(listener!=null)
            {
                // The listener fires for every accepted touch event, even when the value has not
                // changed.
                listener.onSliderValueChanged(CircleSlider.this, newValue);
            }

        } else {
            // Returning false lets other views handle touches outside the ring. On ACTION_DOWN, it
            // also stops the rest of that gesture from arriving here.
            return false;
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int requestedW = MeasureSpec.getSize(widthMeasureSpec);
        int requestedH = MeasureSpec.getSize(heightMeasureSpec);


        // The height is capped at the smaller requested size, while the width stays as requested.
        int minValue = Math.min(requestedH, requestedW);

        setMeasuredDimension(requestedW, minValue);

    }

    /**
     * Convert a point on screen to an angle in degrees. Bear in mind that Y increases down rather
     * than up so the lower the drag point, the more likely it is that the resulting angle will be
     * in Quadrant one or two (graphically).
     *
     * @param x The X coordinate of the drag point
     * @param y The Y coordinate of the drag point
     * @return The angle in degrees
     */
    private float pointToAngle(int x, int y) {
        // Need to work out which quadrant we are in. The possibilities are:
        // X is more that centre, Y is less than centre --> quadrant one
        // X is more that centre, Y is greater than centre --> quadrant two
        // X is less that centre, Y is greater than centre --> quadrant three
        // X is less that centre, Y is less than centre --> quadrant four
        // X is equal centre, Y is less than centre --> top of the circle, use 270
        // X is more that centre, Y is equal centre --> right edge of the circle, use 0
        // X is equal centre, Y is greater that centre --> bottom of the circle, use 90
        // X is less that centre, Y is equal centre --> left of the circle, use 180

        // So, identify the quadrant and compensate accordingly.

        float angle;

        // In each branch the conditions keep the adjacent side strictly positive, so atan never
        // divides by zero. Results fall in [0, 360).
        if (x >= centerX && y < centerY)  // quadrant 1
        {
            // angle is between 270 and 360. The opposite side is the distance from the X and the
            // adjacent is the distance from the Y. Use arc tan to get the small angle, then add
            // 270 to convert to correct format. Both sides will be determined from centre position.
            double opposite = x - centerX;
            double adjacent = centerY - y;

            // add 270 here because we are working from the top.
            angle = (float) (270 + Math.toDegrees(Math.atan(opposite / adjacent)));
        } else if (x > centerX && y >= centerY) // quadrant 2
        {
            // angle is between 0 and 90
            double opposite = y - centerY;
            double adjacent = x - centerX;

            angle = (float) (Math.toDegrees(Math.atan(opposite / adjacent)));
        } else if (x <= centerX && y > centerY) // quadrant 3
        {
            // angle is between 90 and 180
            double opposite = centerX - x;
            double adjacent = y - centerY;

            // add 90 here because we are working from 90.
            angle = (float) (90 + Math.toDegrees(Math.atan(opposite / adjacent)));
        } else if ( x < centerX && y <= centerY) // quadrant 4
        {
            // angle is between 180 and 270
            double opposite = centerY - y;
            double adjacent = centerX - x;

            // add 180 here because we are working from 180.
            angle = (float) (180 + Math.toDegrees(Math.atan(opposite / adjacent)));
        } else {
            // the point is the centre itself
            throw new IllegalArgumentException();
        }

        return angle;
    }


    /**
     * Degrees follow the canvas convention: 0 at 3 o'clock, clockwise. For example, centre
     * (150,150), radius 121 and angle 270 give (150,29).
     */
    private Point calculatePointOnArc(int centerX, int centerY, int radius, float angleFromOrigin) {

        Point thumbCentrePosition = new Point();
        // y = k + rsin e
        // x = h + rcos e

        // k from the y and h from the x. r is the radius

        double angleRadian = angleFromOrigin * (Math.PI / 180);

        int x = (int) Math.round(centerX + radius * Math.cos(angleRadian));

        int y = (int) Math.round(centerY + radius * Math.sin(angleRadian));

        thumbCentrePosition.x = x;
        thumbCentrePosition.y = y;

        return thumbCentrePosition;
    }

    public interface OnSliderValueChangeListener
    {
        /**
         * On touch, newValue is always a whole number from 0 to max − min.
         */
        void onSliderValueChanged(View source, float newValue);
    }
}
