// Stand-in for the colour-picker library, which the Maven registry does not serve; written from the app's calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A square of density x density colour swatches: the first column runs from white to black, each
 * other column is one hue running from pale to dark. A touch on a swatch selects its colour; a bar
 * under the swatches shows the selected colour.
 */
public class ColorPickerView extends View {

    /** The swatch shape: FLOWER draws small round swatches with gaps, CIRCLE round swatches that touch. */
    public enum WHEEL_TYPE {
        /**
         * In the library these pick the colour wheel's renderer (flower-shaped or plain circles);
         * here they only change the swatch radius.
         */
        FLOWER, CIRCLE
    }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    /**
     * The library draws a round colour wheel where density counts its rings of colour circles;
     * here it counts the grid's rows and columns.
     */
    private int density = 10;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int selectedColor = Color.WHITE;
    private int[][] colors = swatches(density);

    /**
     * Only a Context constructor here; the library also has AttributeSet constructors, so this
     * stub cannot be inflated from layout XML.
     */
    public ColorPickerView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Swatches per row and per column (at least 2). */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        this.colors = swatches(this.density);
        requestLayout();
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType == null ? WHEEL_TYPE.FLOWER : wheelType;
        invalidate();
    }

    /** Selects a colour without telling the listeners (it need not be one of the swatches). */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = Math.round(280 * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int wanted = width + width / density;
        int height = resolveSize(wanted, heightMeasureSpec);
        if (height < wanted) {
            width = height * density / (density + 1);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        if (cell <= 0) {
            return;
        }
        float radius = cell * (wheelType == WHEEL_TYPE.CIRCLE ? 0.5f : 0.4f);
        for (int row = 0; row < density; row++) {
            for (int col = 0; col < density; col++) {
                int color = colors[row][col];
                float cx = col * cell + cell / 2;
                float cy = row * cell + cell / 2;
                fill.setColor(color);
                canvas.drawCircle(cx, cy, radius, fill);
                if (color == (selectedColor | 0xFF000000)) {
                    ring.setColor(lightness(color) > 0.6f ? Color.BLACK : Color.WHITE);
                    canvas.drawCircle(cx, cy, cell * 0.3f, ring);
                }
            }
        }
        float top = density * cell + cell * 0.2f;
        fill.setColor(selectedColor | 0xFF000000);
        canvas.drawRect(0, top, density * cell, top + cell * 0.6f, fill);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float cell = cellSize();
            int col = (int) (event.getX() / cell);
            int row = (int) (event.getY() / cell);
            if (cell > 0 && event.getX() >= 0 && event.getY() >= 0 && col < density && row < density) {
                select(colors[row][col]);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int color) {
        if (color == selectedColor) {
            return;
        }
        selectedColor = color;
        invalidate();
        for (OnColorSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onColorSelected(color);
        }
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight() * (float) density / (density + 1)) / density;
    }

    /** Row r, column c: column 0 greys from white to black, other columns hue (c-1)/(n-1) of the circle. */
    private static int[][] swatches(int n) {
        int[][] table = new int[n][n];
        for (int row = 0; row < n; row++) {
            float t = row / (float) (n - 1);
            table[row][0] = hsl(0f, 0f, 1f - t);
            for (int col = 1; col < n; col++) {
                float hue = 360f * (col - 1) / (n - 1);
                table[row][col] = hsl(hue, 1f, 0.88f - 0.73f * t);
            }
        }
        return table;
    }

    /** Hue in degrees, saturation and lightness in 0..1, to an opaque ARGB colour. */
    private static int hsl(float hue, float saturation, float lightness) {
        float chroma = (1 - Math.abs(2 * lightness - 1)) * saturation;
        float h = hue / 60f;
        float x = chroma * (1 - Math.abs(h % 2 - 1));
        float r;
        float g;
        float b;
        if (h < 1) {
            r = chroma; g = x; b = 0;
        } else if (h < 2) {
            r = x; g = chroma; b = 0;
        } else if (h < 3) {
            r = 0; g = chroma; b = x;
        } else if (h < 4) {
            r = 0; g = x; b = chroma;
        } else if (h < 5) {
            r = x; g = 0; b = chroma;
        } else {
            r = chroma; g = 0; b = x;
        }
        float m = lightness - chroma / 2;
        return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
    }

    private static float lightness(int color) {
        int max = Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color)));
        int min = Math.min(Color.red(color), Math.min(Color.green(color), Color.blue(color)));
        return (max + min) / 510f;
    }
}
