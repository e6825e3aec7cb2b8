package com.talridor.resistockholm.resistockholm.commonui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.util.ScreenUtil;

/**
 * Swiping a row to the left uncovers a button with the given label at its right end. A row swiped
 * past the button's width stays open until the next touch: releasing that touch on the button
 * calls onRightClicked, and any release closes the row again. Rows are never dismissed by the
 * swipe itself. Taps on rows are passed on through onClick.
 *
 * The owner attaches it with an ItemTouchHelper and calls onDraw from an ItemDecoration, which
 * draws the button below the rows.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private static final float BUTTON_WIDTH_DP = 100;
    private static final float TEXT_SIZE_DP = 16;

    private final SwipeControllerActions actions;
    private final String label;

    /**
     * Set when the finger is lifted, so the swiped row slides back instead of being dismissed.
     */
    private boolean swipeBack = false;
    private boolean buttonShown = false;
    /**
     * Where the button was drawn last while it was shown; null while no button is shown.
     */
    private RectF buttonInstance = null;
    private RecyclerView.ViewHolder currentItemViewHolder = null;
    private float buttonWidth;
    private float textSize;

    public SwipeController(SwipeControllerActions actions, String label) {
        this.actions = actions;
        this.label = label;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Never reached: convertToAbsoluteDirection gives no direction once the finger is lifted.
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (swipeBack) {
            // Stays set while the button is shown, so the open row is not swiped away either.
            swipeBack = buttonShown;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        buttonWidth = ScreenUtil.convertDpToPx(recyclerView.getContext(), BUTTON_WIDTH_DP);
        textSize = ScreenUtil.convertDpToPx(recyclerView.getContext(), TEXT_SIZE_DP);

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (buttonShown) {
                // An open row is kept at least a button's width to the left.
                dX = Math.min(dX, -buttonWidth);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        if (!buttonShown) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        currentItemViewHolder = viewHolder;
    }

    /**
     * Watches for the end of the swipe. A row released further left than the button's width stays
     * open, and the rows stop taking clicks until the next touch has been handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener(final Canvas c, final RecyclerView recyclerView,
                                  final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                                  final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
                if (swipeBack) {
                    if (dX < -buttonWidth) {
                        buttonShown = true;
                    }

                    if (buttonShown) {
                        setTouchDownListener(c, recyclerView, viewHolder, dY, actionState, isCurrentlyActive);
                        setItemsClickable(recyclerView, false);
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchDownListener(final Canvas c, final RecyclerView recyclerView,
                                      final RecyclerView.ViewHolder viewHolder, final float dY,
                                      final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setTouchUpListener(c, recyclerView, viewHolder, dY, actionState, isCurrentlyActive);
                }
                return false;
            }
        });
    }

    /**
     * Closes the open row when the finger is lifted, and calls onRightClicked when that happens on
     * the button.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchUpListener(final Canvas c, final RecyclerView recyclerView,
                                    final RecyclerView.ViewHolder viewHolder, final float dY,
                                    final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SwipeController.super.onChildDraw(c, recyclerView, viewHolder, 0F, dY, actionState, isCurrentlyActive);
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    setItemsClickable(recyclerView, true);
                    swipeBack = false;

                    if (buttonInstance != null && buttonInstance.contains(event.getX(), event.getY())) {
                        actions.onRightClicked(viewHolder.getAdapterPosition());
                    }
                    buttonShown = false;
                    currentItemViewHolder = null;
                }
                return false;
            }
        });
    }

    private void setItemsClickable(RecyclerView recyclerView, boolean isClickable) {
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            recyclerView.getChildAt(i).setClickable(isClickable);
        }
    }

    /**
     * Draws the button behind the row that was swiped last. Only the part the row has uncovered
     * is visible.
     */
    public void onDraw(Canvas c) {
        if (currentItemViewHolder != null) {
            drawButton(c, currentItemViewHolder);
        }
    }

    private void drawButton(Canvas c, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        RectF rightButton = new RectF(itemView.getRight() - buttonWidth, itemView.getTop(),
                itemView.getRight(), itemView.getBottom());
        paint.setColor(Color.RED);
        c.drawRect(rightButton, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(label);
        c.drawText(label, rightButton.centerX() - (textWidth / 2),
                rightButton.centerY() + (textSize / 2), paint);

        buttonInstance = buttonShown ? rightButton : null;
    }

    /**
     * A tap on a row, passed on with the row's position.
     */
    public void onClick(RecyclerView.ViewHolder viewHolder) {
        actions.onClick(viewHolder.getAdapterPosition());
    }
}
