/*
 * Horizontal two-thumb range selector for a media timeline, generic over the Number type of its
 * values. The selection is kept as fractions from 0 to 1; fractionToX and xToFraction map them to
 * pixels, and fractionToValue maps them to T. setSource stores the path, duration and mode. The
 * first onDraw after that allocates a buffer sized to the view and starts a worker thread that
 * paints into it and calls postInvalidate. Each onDraw copies the buffer, then overlays the range
 * bands, shading outside the range, the progress marker and both thumbs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dralatro.videotomp3.R;

import java.math.BigDecimal;

public final class ThumbnailRangeSlider<T extends Number> extends AppCompatImageView {

    /**
     * ARGB colors; the shade and overlay colors are partly transparent, so the buffer beneath them
     * stays visible.
     */
    public final static int COLOR_BLUE = 0xFF33B5E5;
    public final static int COLOR_RED = 0xFFE94B35;
    public final static int COLOR_SHADE = 0xB4000000;
    public final static int COLOR_OVERLAY = 0xA0000000;
    public final static int COLOR_RANGE = 0x787BA598;
    public final static int COLOR_WHITE = 0xFFFFFFFF;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Field initializers run after the super constructor, so getResources is already available
     * here.
     */
    private final Bitmap thumbBackground = BitmapFactory.decodeResource(getResources(), R.drawable.backvideothumb);
    private final Bitmap thumbLeft = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal_left);
    private final Bitmap thumbLeftPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
    private final Bitmap thumbRight = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal_right);
    private final Bitmap thumbRightPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed_right);

    /**
     * Read by the worker threads: thumbWidth sets the waveform's margins, and backgroundWidth sets
     * the width of each frame tile.
     */
    final float thumbWidth = thumbLeft.getWidth();
    final float backgroundWidth = thumbBackground.getWidth();

    /**
     * Half the thumb width is the inset at each end of the track, so a thumb centered at fraction
     * 0 or 1 still fits inside the view.
     */
    private final float halfThumbWidth = 0.5f * thumbWidth;
    private final float halfThumbHeight = 0.5f * thumbLeft.getHeight();
    private final float trackHeight = 0.3f * halfThumbHeight;

    /**
     * Equal to halfThumbWidth, so that xToFraction is the inverse of fractionToX.
     */
    private final float trackInset = halfThumbWidth;

    private final T minValue;
    private final T maxValue;
    private final double minDouble; // absolute minimum
    private final double maxDouble; // absolute maximum
    /**
     * Decides which boxed type fractionToValue creates.
     */
    private final NumberType numberType;

    /**
     * The selected range as fractions of the track; setMinFraction and setMaxFraction keep 0 <=
     * minFraction <= maxFraction <= 1.
     */
    private double minFraction = 0d;
    private double maxFraction = 1d;
    /**
     * Position set by a tap or drag away from both thumbs, capped at maxFraction and reported
     * through valueListener.
     */
    private double pointerFraction = 0d;
    private Thumb pressedThumb = null;
    /**
     * When true, rangeListener also fires on every thumb move, not only on release.
     */
    public boolean notifyOnMove = false;
    // Set by trimdealer when the user drags the range.
    public boolean rangeTouched = false;
    public RangeListener<T> rangeListener;
    public ValueListener<T> valueListener;
    /**
     * Playback position as a fraction of the whole track. onDraw raises it to minFraction when it
     * falls below, and touching a thumb resets it to 0.
     */
    public double progress = 0;
    private float touchX;
    /**
     * Id of the pointer whose x drives dragging; 255 is only a starting value until the first
     * ACTION_DOWN.
     */
    private int pointerId = 255;
    private boolean dragging;

    /**
     * Distance in pixels a press on a thumb must travel before a move starts dragging.
     */
    private int touchSlop;

    /**
     * Cleared by setSource and set by onDraw when it starts a worker, so each source loads once.
     */
    private boolean framesRequested = false;
    /**
     * The frame thread reads duration as milliseconds; thumbPath and frameCount are written by the
     * worker threads.
     */
    String thumbPath;
    int frameCount;
    int duration;
    String source;

    /**
     * Off-screen bitmap that the worker threads draw into through bufferCanvas and that onDraw
     * stretches onto the screen.
     */
    Bitmap buffer;
    Canvas bufferCanvas;

    Rect srcRect;
    Rect dstRect;
    Rect textBounds;
    RectF rect;

    /**
     * Value 1 draws video frames with a waveform strip along the bottom; any other value draws a
     * full-height waveform and shows Loading... until it is ready.
     */
    int mode = 1;

    ThumbnailLoader2 extractor = new ThumbnailLoader2();
    Context context;
    /**
     * Set by cancel and checked by the frame thread before each tile.
     */
    boolean cancelled = false;
    /**
     * Set by a worker once the waveform is drawn; it hides the loading text and makes cancel leave
     * the waveform generator alone.
     */
    boolean thumbsReady = false;
    private Thread frameThread;
    private Thread waveThread;


    /**
     * Creates a new widget with the specified scale interval and initial values.
     *
     * @param minValue the minimum value selectable by the user
     * @param maxValue the maximum value selectable by the user
     */
    public ThumbnailRangeSlider(T minValue, T maxValue, Context context) {
        super(context);
        // initialize the low and high values
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Bounds are kept as doubles so every conversion works in one type whatever T is; typeOf
        // throws IllegalArgumentException for unlisted types.
        minDouble = minValue.doubleValue();
        maxDouble = maxValue.doubleValue();
        numberType = NumberType.typeOf(minValue);

        setFocusable(true);
        setFocusableInTouchMode(true);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Stops loading: the flag ends the frame loop between tiles, and the extractor's current job
     * is cancelled. The shared waveform generator is cancelled only while thumbsReady is still
     * false.
     */
    public final void cancel() {
        cancelled = true;
        extractor.cancel();
        if (!thumbsReady) AppState.settings.cancel();
    }

    /**
     * Stores the media to load without redrawing. Clearing framesRequested makes the next onDraw
     * discard the old buffer and start a fresh worker. onDraw uses the rectangles allocated here,
     * so this must run before the view is first drawn.
     */
    public final void setSource(String s, int d, int m) {
        try {
            srcRect = new Rect();
            dstRect = new Rect();
            textBounds = new Rect();
            rect = new RectF();

            mode = m;
            duration = 0;
            duration = d;
            source = s;
            framesRequested = false;
            frameCount = 0;

            context = getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void noop() {
    }

    /**
     * Returns the minimum value selected.
     *
     * @return the minimum value selected
     */
    private T getMinValue() {
        return fractionToValue(minFraction);
    }

    /**
     * Value at the tap position held in pointerFraction.
     */
    private T getPressedValue() {
        return fractionToValue(pointerFraction);
    }

    /**
     * Sets the currently selected minimum value. The widget will be
     * invalidated and redrawn.
     *
     * @param value the Number object containing the selected minimum value
     */
    public final void setMinValue(T value) {
        // With equal bounds there is no span to divide by, so the min thumb goes to the start;
        // otherwise setMinFraction clamps the converted fraction.
        if (0 == (maxDouble - minDouble)) {
            // prevent division by zero, simply set the first thumb to 0
            setMinFraction(0d);
        } else {
            setMinFraction(valueToFraction(value));
        }
        // A new range start clears the progress marker, which onDraw then lifts to minFraction.
        progress = 0;
    }

    /**
     * Stores p as a fraction of the total t; for example, 30 of 120 gives 0.25. A total of zero or
     * less gives 0, and the result is not clamped here.
     */
    public final void setProgress(double p, double t) {
        try {
            if (t > 0) {
                progress = p / t;
            } else {
                progress = 0;
            }
        } catch (Exception e) {
            progress = 0;
        }
        invalidate();
    }

    /**
     * Returns the maximum value selected.
     *
     * @return the maximum value selected
     */
    private T getMaxValue() {
        return fractionToValue(maxFraction);
    }

    /**
     * Sets the currently selected maximum value. The widget will be
     * invalidated and redrawn.
     *
     * @param value the Number object containing the selected maximum value
     */
    public final void setMaxValue(T value) {
        // With equal bounds the max thumb goes to the end; otherwise setMaxFraction clamps the
        // converted fraction.
        if (0 == (maxDouble - minDouble)) {
            // prevent division by zero, simply set the second thumb to 1
            setMaxFraction(1d);
        } else {
            setMaxFraction(valueToFraction(value));
        }
        progress = 0;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // A disabled slider reports the event as unhandled, so other views can take it.
        if (!isEnabled())
            return false;

        int pointerIndex;

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                pointerId = ev.getPointerId(ev.getPointerCount() - 1);
                pointerIndex = ev.findPointerIndex(pointerId);
                touchX = ev.getX(pointerIndex);

                final float x = touchX;
                // A thumb counts as hit when the touch is within half its width of the thumb's
                // center.
                final boolean minPressed = isTouchingThumb(x, minFraction);
                final boolean maxPressed = isTouchingThumb(x, maxFraction);
                if (minPressed && maxPressed) {
                    // if both thumbs are pressed (they lie on top of each other), choose the one with
                    // more room to drag. this avoids "stalling" the thumbs in a corner, not being
                    // able to drag them apart anymore.
                    pressedThumb = (x / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
                } else if (minPressed) {
                    pressedThumb = Thumb.MIN;
                } else if (maxPressed) {
                    pressedThumb = Thumb.MAX;
                } else {
                    pressedThumb = null;
                }

                // A press away from both thumbs only moves the value pointer, and only when a
                // valueListener is set; no drag starts.
                if (pressedThumb == null) {
                    if (valueListener != null) {
                        dragTo(ev);
                        valueListener.onValueChanged(getPressedValue());
                    }
                } else {
                    // A thumb press starts dragging at once and stops the parent from
                    // intercepting, so an enclosing scroll container does not take the gesture.
                    setPressed(true);
                    progress = 0;
                    invalidate();
                    dragging = true;
                    dragTo(ev);
                    disallowParentIntercept();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    progress = 0;
                    if (dragging) {
                        dragTo(ev);
                    } else {
                        // Movement smaller than touchSlop is ignored; past it, dragging begins
                        // just as on a direct press.
                        if (Math.abs(ev.getX(ev.findPointerIndex(pointerId)) - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            dragging = true;
                            dragTo(ev);
                            disallowParentIntercept();
                        }
                    }

                    // With notifyOnMove the listener sees every intermediate range; otherwise it
                    // is told only on ACTION_UP.
                    if (notifyOnMove && rangeListener != null) {
                        rangeListener.onRangeChanged(getMinValue(), getMaxValue());
                    }
                } else {
                    if (valueListener != null) {
                        dragTo(ev);
                        valueListener.onValueChanged(getPressedValue());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the thumbs where they are and reports nothing.
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                }
                pressedThumb = null;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    progress = 0;
                    if (dragging) {
                        dragTo(ev);
                        dragging = false;
                        setPressed(false);
                    } else {
                        // touch up event without dragging, just set position directly
                        dragging = true;
                        dragTo(ev);
                        dragging = false;
                    }
                    pressedThumb = null;
                    invalidate();
                    // Release always reports the final range, but only when a thumb was pressed.
                    if (rangeListener != null) {
                        rangeListener.onRangeChanged(getMinValue(), getMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked pointer, so the last finger down drives the
                // drag.
                int index = ev.getPointerCount() - 1;
                touchX = ev.getX(index);
                pointerId = ev.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer's index is packed into the action bits. If it was the
                // tracked pointer, tracking moves to index 1 or 0, whichever is not lifting.
                index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(index);
                if (pointerId == this.pointerId) {
                    final int newPointerIndex = index == 0 ? 1 : 0;
                    touchX = ev.getX(newPointerIndex);
                    this.pointerId = ev.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Tries to drag the pressed thumb to the specified x coordinate.
     *
     * @param ev motion event
     */
    private final void dragTo(final MotionEvent ev) {
        // Reads x of the tracked pointer and moves the pressed thumb there; with no thumb pressed
        // it moves pointerFraction, capped at maxFraction.
        final int pointerIndex = ev.findPointerIndex(pointerId);
        final float x = ev.getX(pointerIndex);
        if (Thumb.MIN.equals(pressedThumb)) {
            setMinFraction(xToFraction(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setMaxFraction(xToFraction(x));
        } else {
            pointerFraction = Math.max(0d, Math.min(1d, Math.min(xToFraction(x), maxFraction)));
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width constraint the view asks for 200 pixels; otherwise it takes the offered
        // size.
        int width = 200;
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        // Height is the thumb bitmap's height, reduced if the parent offers less.
        int height = thumbLeft.getHeight();
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (buffer != null) {
                // The buffer is stretched to the current view size, so a buffer made at another
                // size still fills the view.
                srcRect.set(0, 0, buffer.getWidth() - 1, buffer.getHeight() - 1);
                dstRect.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(buffer, srcRect, dstRect, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!thumbsReady && mode != 1) {
                // Rescales the text so Loading... is 48 dp wide. If it measures 200 px at size 48
                // and the density is 2, targetWidth is 96 and the new size is 96 * 48 / 200 =
                // 23.04.
                float fs = 48;
                paint.setTextSize(fs);
                paint.getTextBounds("Loading...", 0, "Loading...".length(), textBounds);
                float targetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fs, getResources().getDisplayMetrics());
                fs = targetWidth * fs / textBounds.width();
                paint.setTextSize(fs);
                paint.setColor(Color.GRAY);
                paint.setAntiAlias(true);
                canvas.drawText("Loading...", 100, getHeight() / 2, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // seek bar background line bounds
        rect.set(trackInset,
                0.5f * (getHeight() - trackHeight),
                getWidth() - trackInset,
                0.5f * (getHeight() + trackHeight));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);

        // Red bands, each 4% of the height, run along the top and bottom edges between the two
        // thumb centers.
        rect.set(fractionToX(minFraction), 0, fractionToX(maxFraction), getHeight() * .04f);
        paint.setColor(COLOR_RED);
        canvas.drawRect(rect, paint);

        rect.set(fractionToX(minFraction), getHeight() - getHeight() * .04f, fractionToX(maxFraction), getHeight());
        paint.setColor(COLOR_RED);
        canvas.drawRect(rect, paint);

        // Everything left of the min thumb and right of the max thumb is darkened.
        rect.set(0, 0, fractionToX(minFraction), getHeight());
        paint.setColor(COLOR_SHADE);
        canvas.drawRect(rect, paint);

        rect.set(fractionToX(maxFraction), 0, getWidth(), getHeight());
        paint.setColor(COLOR_SHADE);
        canvas.drawRect(rect, paint);

        canvas.drawLine(fractionToX(minFraction), getHeight(), fractionToX(maxFraction), getHeight(), paint);

        // draw tinted parts of the seek bar
        try {
            // Progress below the range start is lifted to it, so the tint never reaches left of
            // the min thumb.
            if (minFraction > progress) {
                progress = minFraction;
            }

            // Tinted from the range start to the progress point, between the red bands; when
            // progress equals minFraction the tint has zero width.
            rect.set(fractionToX(minFraction),
                    getHeight() * .04f,
                    fractionToX(progress),
                    getHeight() - getHeight() * .04f);
            paint.setColor(COLOR_RANGE);
            canvas.drawRect(rect, paint);

            paint.setColor(COLOR_WHITE);
            // A white marker, 6% of the view height wide, starts at the progress position.
            rect.set(fractionToX(progress), getHeight() * .04f, fractionToX(progress) + 0.06f * getHeight(), getHeight() - getHeight() * .04f);
            canvas.drawRect(rect, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // draw minimum thumb
        paint.setColor(COLOR_RED);

        // Thumbs are drawn last so they sit on top of the shading and bands.
        drawThumb(fractionToX(minFraction), Thumb.MIN.equals(pressedThumb), Thumb.MIN, canvas);

        // draw maximum thumb
        drawThumb(fractionToX(maxFraction), Thumb.MAX.equals(pressedThumb), Thumb.MAX, canvas);

        // Runs on the first draw after setSource, when getWidth and getHeight are known, so the
        // buffer matches the view size.
        if (!framesRequested) {
            framesRequested = true;

            try {
                if (buffer != null) {
                    // The previous buffer is recycled before a new one is made, so its pixel
                    // memory is freed.
                    buffer.recycle();
                    buffer = null;
                }

                if (bufferCanvas != null) {
                    bufferCanvas = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Mode 1 uses ThumbnailFrameThread; any other mode draws only the waveform with
            // ThumbnailWaveThread.
            if (mode == 1) {
                frameThread = new ThumbnailFrameThread(this);
                frameThread.start();
            } else {
                waveThread = new ThumbnailWaveThread(this);
                waveThread.start();
            }
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        // Only the two range fractions are saved; progress, source and the buffer are not.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", minFraction);
        bundle.putDouble("MAX", maxFraction);
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle produced by onSaveInstanceState.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        minFraction = bundle.getDouble("MIN");
        maxFraction = bundle.getDouble("MAX");
    }

    /**
     * Picks the bitmap by thumb side and pressed state, and centers it horizontally on screenCoord
     * and vertically in the view.
     */
    private void drawThumb(float screenCoord, boolean pressed, Thumb thumb, Canvas canvas) {
        if (pressed) {
            if (thumb == Thumb.MAX) {
                canvas.drawBitmap(thumbRightPressed, screenCoord - halfThumbWidth, 0.5f * getHeight() - halfThumbHeight, paint);
            } else {
                canvas.drawBitmap(thumbLeftPressed, screenCoord - halfThumbWidth, 0.5f * getHeight() - halfThumbHeight, paint);
            }
        } else {
            if (thumb == Thumb.MIN) {
                canvas.drawBitmap(thumbLeft, screenCoord - halfThumbWidth, 0.5f * getHeight() - halfThumbHeight, paint);
            } else {
                canvas.drawBitmap(thumbRight, screenCoord - halfThumbWidth, 0.5f * getHeight() - halfThumbHeight, paint);
            }
        }
    }

    private boolean isTouchingThumb(float touchX, double thumbFraction) {
        return Math.abs(touchX - fractionToX(thumbFraction)) <= halfThumbWidth;
    }

    /**
     * Clamped to [0, maxFraction] within [0, 1]: with maxFraction 0.6, a request for 0.8 leaves
     * the min thumb at 0.6, and -0.1 gives 0.
     */
    private void setMinFraction(double value) {
        // the pressed thumb cannot intersect with the other one
        minFraction = Math.max(0d, Math.min(1d, Math.min(value, maxFraction)));
        invalidate();
    }

    /**
     * Clamped to [minFraction, 1]: with minFraction 0.3, a request for 0.1 becomes 0.3, and 1.2
     * becomes 1.
     */
    private void setMaxFraction(double value) {
        // the pressed thumb cannot intersect with the other one
        maxFraction = Math.max(0d, Math.min(1d, Math.max(value, minFraction)));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T fractionToValue(double fraction) {
        // Maps linearly back to the value range: min 0, max 60000 and fraction 0.25 give 15000.
        // The cast then truncates for the integer types.
        double absoluteValue = minDouble + (maxDouble - minDouble) * fraction;
        switch (numberType) {
            case LONG:
                return (T) new Long((long) absoluteValue);
            case DOUBLE:
                return (T) Double.valueOf(absoluteValue);
            case INTEGER:
                return (T) new Integer((int) absoluteValue);
            case FLOAT:
                return (T) new Float(absoluteValue);
            case SHORT:
                return (T) new Short((short) absoluteValue);
            case BYTE:
                return (T) new Byte((byte) absoluteValue);
            case BIG_DECIMAL:
                return (T) new BigDecimal(absoluteValue);
        }
        throw new InstantiationError("can't convert " + numberType + " to a Number object");
    }

    private double valueToFraction(T value) {
        // Not clamped: a value outside the bounds gives a fraction outside 0 to 1, which the
        // fraction setters then clamp.
        if (0 != maxDouble - minDouble) {
            return (value.doubleValue() - minDouble) / (maxDouble - minDouble);
        }
        return 0;
    }

    private float fractionToX(double fraction) {
        // Fraction 0 maps to halfThumbWidth and 1 maps to the width minus it. With a half width of
        // 20 and a view width of 440, 0.5 gives 20 + 400 * 0.5 = 220.
        return (float) (halfThumbWidth + (getWidth() - 2 * halfThumbWidth) * fraction);
    }

    /**
     * Converts a coordinate in screen space to the corresponding fraction.
     *
     * @param x the coordinate in screen space
     * @return the fraction
     */
    private double xToFraction(float x) {
        final int width = getWidth();
        // Inverse of fractionToX, clamped to 0..1: x 220 in the same view gives (220 - 20) / 400 =
        // 0.5. A view no wider than two insets returns 0 instead of dividing by a zero or negative
        // span.
        if (!(width <= 2 * trackInset)) {
            return Math.min(1d, Math.max(0d, (x - trackInset) / (width - 2 * trackInset)));
        } else {
            return 0;
        }
    }

    enum Thumb {MIN, MAX}

    enum NumberType {
        LONG,
        DOUBLE,
        INTEGER,
        FLOAT,
        SHORT,
        BYTE,
        BIG_DECIMAL;

        /**
         * Types are checked in this order; any other Number class, such as AtomicInteger, is
         * rejected with IllegalArgumentException.
         */
        public static <E extends Number> NumberType typeOf(E value) {
            if (value instanceof Long) {
                return LONG;
            } else if (value instanceof Double) {
                return DOUBLE;
            } else if (value instanceof Integer) {
                return INTEGER;
            } else if (value instanceof Float) {
                return FLOAT;
            } else if (value instanceof Short) {
                return SHORT;
            } else if (value instanceof Byte) {
                return BYTE;
            } else if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            } else {
                throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
            }
        }

    }

    /**
     * Receives the value under a tap or drag away from the thumbs.
     */
    public interface ValueListener<T> {
        void onValueChanged(T value);
    }

    /**
     * Receives the selected range on release, and on each move when notifyOnMove is set.
     */
    public interface RangeListener<T> {
        void onRangeChanged(T minValue, T maxValue);
    }

}
