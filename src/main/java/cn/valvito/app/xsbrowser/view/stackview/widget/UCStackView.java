/*
 * A FrameLayout that lays every card at the top and places it only through translationY.
 * positionCards computes that offset from the card index, the selected index and stackFraction.
 * The stack animations move stackFraction between 0 and 1 and call positionCards on every frame.
 * While any animation runs, animating makes the view swallow all touches. A horizontal drag past
 * the touch slop moves the topmost card under the finger, then either dismisses it or springs it
 * back. The adapter's observer rebuilds all cards on every data change.
 */
package cn.valvito.app.xsbrowser.view.stackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import cn.valvito.app.xsbrowser.R;

/**
 * The tab manager's stack of cards, one per adapter item, each overlapping the one before it so
 * every card's head shows. A card swiped sideways is dismissed. The selected card moves between
 * its place in the stack and the top of the view while the others slide out of view.
 */
public class UCStackView extends FrameLayout {

  /**
   * The call comes after the view is removed and selected is adjusted; childIndex is the index the
   * card had before removal.
   */
  public interface OnChildDismissedListener {
    /** The card at childIndex has been removed from the stack. */
    void onChildDismissed(int childIndex);
  }

  /**
   * The length in milliseconds of the stack and dismiss animations; the spring-back uses half,
   * 175.
   */
  private static final int DURATION = 350;

  private Adapter adapter;
  private OnChildDismissedListener dismissedListener;
  /**
   * Any data change reported by the adapter discards every card and builds them all again.
   */
  private final DataSetObserver observer = new DataSetObserver() {
    @Override
    public void onChanged() {
      populate();
    }
  };
  /**
   * Read once from resources; only positionCards uses it, to space the cards.
   */
  private final int cardHeight;
  /**
   * The horizontal travel a finger must exceed before a card drag starts.
   */
  private final int touchSlop;
  /**
   * The index of the selected card; dismissChild keeps it within range after a removal.
   */
  private int selected;
  /** 1: every card is at its place in the stack; 0: the selected card is at the top, the rest out of view. */
  private float stackFraction = 1f;
  /**
   * True from an animator's start until its end listener runs.
   */
  private boolean animating;
  /**
   * The card under the last down event, or null; dragging turns true once the move counts as a
   * horizontal drag.
   */
  private View dragged;
  private boolean dragging;
  private float downX;
  private float downY;

  public UCStackView(Context context) {
    this(context, null);
  }

  public UCStackView(Context context, AttributeSet attrs) {
    super(context, attrs);
    cardHeight = getResources().getDimensionPixelSize(R.dimen.uc_tab_card_height);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * The old observer is dropped first, so the old adapter no longer rebuilds this view. The
   * adapter must not be null, or registerDataSetObserver throws.
   */
  public void setAdapter(Adapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(observer);
    }
    this.adapter = adapter;
    adapter.registerDataSetObserver(observer);
    populate();
  }

  public void setOnChildDismissedListener(OnChildDismissedListener listener) {
    dismissedListener = listener;
  }

  /** Fresh cards for the adapter's items, so none keeps the size an earlier animation left. */
  private void populate() {
    removeAllViews();
    for (int i = 0; i < adapter.getCount(); i++) {
      // A null convertView makes the adapter build a new view each time.
      addView(adapter.getView(i, null, this));
    }
  }

  public View getSelectedChild() {
    // getChildAt gives null when selected is out of range, for example with no cards.
    return getChildAt(selected);
  }

  public boolean isAnimating() {
    return animating;
  }

  /** Brings the card at index to the top, the others out of view; then runs onEnd. */
  public void selectChild(int index, Runnable onEnd) {
    selected = index;
    // The animation starts from the current stackFraction, for example 1 when the full stack is
    // showing.
    animateStack(0f, onEnd);
  }

  /**
   * show true spreads the stack out from the card at index, which starts at the top where the page
   * (content) was; show false gathers it back into that card. The caller shows and hides content and
   * manager; onEnd runs when the cards have arrived.
   */
  public void animateToStack(int index, View content, View manager, boolean show, Runnable onEnd) {
    selected = index;
    if (show) {
      // When showing, the fraction jumps to 0 so the cards start in the page layout before
      // spreading out. When hiding, the animation starts from wherever the fraction is.
      stackFraction = 0f;
    }
    animateStack(show ? 1f : 0f, onEnd);
  }

  private void animateStack(float to, final Runnable onEnd) {
    ValueAnimator animator = ValueAnimator.ofFloat(stackFraction, to);
    animator.setDuration(DURATION);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Only translations change, so each frame repositions the cards without a new layout pass.
        stackFraction = (Float) animation.getAnimatedValue();
        positionCards();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // animating is cleared before onEnd, so onEnd can start another animation, which sets it
        // again.
        animating = false;
        if (onEnd != null) {
          onEnd.run();
        }
      }
    });
    // Set before start, so touches are blocked from the first frame.
    animating = true;
    animator.start();
  }

  /** Slides the card at index out sideways, removes it and tells the listener. */
  public void dismiss(int index) {
    // A direction of 1 slides the card one full view width to the right.
    dismissChild(index, 1);
  }

  private void dismissChild(final int index, float direction) {
    View child = getChildAt(index);
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(child,
        PropertyValuesHolder.ofFloat("translationX", direction * getWidth()),
        PropertyValuesHolder.ofFloat("alpha", 0f));
    animator.setDuration(DURATION);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The card is removed only once it has faded out, at the index captured when the slide
        // began.
        removeViewAt(index);
        // For example, with 4 cards and selected 2, dismissing 0 makes it 1, keeping the same
        // card. With selected 3, dismissing 3 leaves 3 cards, so it becomes 2. Dismissing 2 itself
        // keeps 2, which is now the next card.
        if (selected > index || selected >= getChildCount()) {
          selected = Math.max(0, selected - 1);
        }
        animating = false;
        // The listener runs after the removal, so the stack already has one card fewer.
        if (dismissedListener != null) {
          dismissedListener.onChildDismissed(index);
        }
      }
    });
    animating = true;
    animator.start();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // The view takes whatever size the parent offers, whatever the spec mode.
    setMeasuredDimension(width, height);
    // A card is as wide as the padded view; its height is its own (UCTabCard.currentHeight).
    int cardWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
    int cardHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(cardWidthSpec, cardHeightSpec);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Every card starts at the top edge inside the left padding. positionCards is re-run here
      // because the height it spaces by may have changed.
      child.layout(getPaddingLeft(), 0, getPaddingLeft() + child.getMeasuredWidth(), child.getMeasuredHeight());
    }
    positionCards();
  }

  /**
   * Card i sits at paddingTop + i * step, step small enough for the last card to fit. Between the
   * stack (fraction 1) and the page (fraction 0) the selected card moves to the top, the cards before
   * it up and the cards after it down, out of view.
   */
  private void positionCards() {
    int count = getChildCount();
    int height = getHeight();
    // The span over which card tops may spread so that the last card still fits above the bottom
    // padding.
    int room = height - getPaddingTop() - getPaddingBottom() - cardHeight;
    // For example, with height 1000, no padding, cardHeight 400 and 5 cards: room is 600, 600 / 4
    // = 150, which is below the cap of 200, so step is 150 and the last card spans 600 to 1000. A
    // negative room gives step 0, and every card starts at the top padding.
    int step = count > 1 ? Math.max(0, Math.min(cardHeight / 2, room / (count - 1))) : 0;
    for (int i = 0; i < count; i++) {
      float place = getPaddingTop() + i * step;
      float y;
      if (i == selected) {
        // The selected card slides from its stack place toward 0. For example, place 300 at
        // fraction 0.5 gives 150.
        y = place * stackFraction;
      } else {
        // The other cards shift by a whole view height times (1 - fraction). For example, card 0
        // above a selected card 2, with height 1000 and fraction 0.5, sits at -500.
        y = place + (i < selected ? -height : height) * (1 - stackFraction);
      }
      getChildAt(i).setTranslationY(y);
    }
  }

  /** The topmost card under (x, y), or null. */
  private View cardAt(float x, float y) {
    // The search runs from the last child, which draws on top. getX and getY include the
    // translations, so the test matches where cards appear on screen.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      if (x >= child.getX() && x < child.getX() + child.getWidth()
          && y >= child.getY() && y < child.getY() + child.getHeight()) {
        return child;
      }
    }
    return null;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // While an animation runs, every event is taken here, and onTouchEvent then returns true, so
    // cards get no taps.
    if (animating) {
      return true;
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        // A down event on empty space leaves dragged null, so that gesture never becomes a drag.
        dragged = cardAt(downX, downY);
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = Math.abs(ev.getX() - downX);
        // The move must be wider than the slop and wider than it is tall. For example, with a slop
        // of 8, dx 20 and dy 5 start a drag, while dx 20 and dy 30 do not.
        if (dragged != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
          dragging = true;
        }
        break;
    }
    // Once this returns true, the card under the finger gets ACTION_CANCEL, and the rest of the
    // gesture comes to onTouchEvent.
    return dragging;
  }

  /** A dragged card follows the finger sideways; let go past a third of the width, it is dismissed. */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!dragging) {
      // When neither dragging nor animating, the event is left unconsumed.
      return animating;
    }
    float dx = ev.getX() - downX;
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        dragged.setTranslationX(dx);
        // Opacity falls with distance; for example, with width 1000, dx -250 gives alpha 0.75.
        dragged.setAlpha(1 - Math.min(1f, Math.abs(dx) / getWidth()));
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        // Only a real release can dismiss, never a cancel. For example, with width 900, a release
        // at dx 301 passes 300, and signum sends the card to the right.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
          // The index is looked up at release time, since the cards may have been rebuilt during
          // the drag.
          dismissChild(indexOfChild(dragged), Math.signum(dx));
        } else {
          // The spring-back does not set animating, so touches stay open while it runs.
          dragged.animate().translationX(0).alpha(1).setDuration(DURATION / 2);
        }
        dragged = null;
        break;
    }
    return true;
  }
}
