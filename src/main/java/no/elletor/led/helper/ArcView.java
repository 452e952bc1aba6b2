/*
 * Draws a colour wheel. The whole view is filled with one colour, a pie of eight gradient-shaded
 * wedges is drawn in a centred oval, and a disc in the fill colour covers the middle so only a
 * ring of the gradient shows. Setters only store the colours, gradient stops, radius and ring
 * width that onDraw reads on its next pass.
 */
package no.elletor.led.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import com.sgas.leddimapp.R;

public class ArcView extends SurfaceView {

    public Paint paint;

    public float circleWidthDp = 12;
    public float circleRadiusDp = 291;
    /**
     * Fill colour for both the full-view background and the centre disc; setBackgroundColor
     * replaces it.
     */
    public int color = getResources().getColor(R.color.colorBlack);
    public int[] shaderColors;
    /**
     * Optional gradient stops for the sweep. When null the colours are spaced evenly; when set,
     * the array must match the length of shaderColors.
     */
    public float[] shaderPositions;
    public int viewWidth;
    public int viewHeight;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();
        viewHeight = getHeight();

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        String hexColor = Integer.toHexString(color);
        backgroundPaint.setColor(color);
        // set background
        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        // Without shader colours the wedges are drawn in the plain fill colour, so they blend into
        // the background.
        if(shaderColors != null) {
            backgroundPaint.setShader(new SweepGradient(viewWidth/2, viewHeight/2, shaderColors, shaderPositions));
        }

        float radius = density * circleRadiusDp;
        float radiusDiff = radius / 10;

        // Centred on (viewWidth/2, viewHeight/2) with a diameter of 0.8 * radius. For example, at
        // density 2: radius = 582, so the oval spans 465.6 px.
        RectF circleOval = new RectF((viewWidth-radius)/2 + radiusDiff, (viewHeight - radius)/2 + radiusDiff, (viewWidth - radius)/2 + radius * 9/10, (viewHeight - radius)/2 + radius * 9/10);

        // eight sectors of 46 degrees, each overlapping the next by one degree
        float degree = 90;
        // Android angles run clockwise from three o'clock, so starting at 90 - 180 = -90 puts the
        // first wedge at twelve o'clock. useCenter true makes each wedge a pie slice.
        canvas.drawArc(circleOval, degree - 180, 46, true, backgroundPaint);
        canvas.drawArc(circleOval, degree - 135, 46, true, backgroundPaint);
        canvas.drawArc(circleOval, degree - 90, 46, true, backgroundPaint);
        canvas.drawArc(circleOval, degree - 45, 46, true, backgroundPaint);
        canvas.drawArc(circleOval, degree, 46, true, backgroundPaint);
        canvas.drawArc(circleOval, degree + 45, 46, true, backgroundPaint);
        canvas.drawArc(circleOval, degree + 90, 46, true, backgroundPaint);
        canvas.drawArc(circleOval, degree + 135, 46, true, backgroundPaint);

        backgroundPaint.setShader(null);
        backgroundPaint.setColor(color);

        // The oval's radius is radius * 2/5, so this disc leaves a ring circleWidthDp dp wide. At
        // density 2 with the defaults, the disc radius is 232.8 - 24 = 208.8 px.
        canvas.drawCircle(viewWidth/2, viewHeight/2, (radius * 2/5) - circleWidthDp * density, backgroundPaint);

    }

    @Override
    public void setBackgroundColor(int color) {
        String hexColor = Integer.toHexString(color);
        this.color = color;
    }

    public void setShader(int[] shaderColors) {
        this.shaderColors = shaderColors;
    }

    public void setPosition(float[] position) {
        this.shaderPositions = position;
    }

    public void setCircleRadiusInDp(float circleRadiusDp) {
        this.circleRadiusDp = circleRadiusDp;
    }

    public void setCircleWidthInDp(float circleWidthDp) {
        this.circleWidthDp = circleWidthDp;
    }
}
