/*
 * A card view whose height is tracked in currentHeight rather than taken from its layout.
 * onMeasure reports the preview image's width with that height. animateTransition fades the head
 * view's alpha and, on each frame, derives the card height from the same animated value before
 * requesting a new layout. Because measuring reads previewImage, the views looked up in
 * onFinishInflate must exist before the first measure pass.
 */
package cn.valvito.app.xsbrowser.view.stackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valvito.app.xsbrowser.R;

import app.util.ContextUtilsKt;

public class UCTabCard extends RelativeLayout {

  public static final String TAG = UCTabCard.class.getSimpleName();

  public UCTabCard(@NonNull Context context) {
    this(context, null);
  }

  public UCTabCard(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImageView        previewImage;
  public View             headView;
  public Context          context;
  public int              maxHeight;
  public int              defaultHeight;
  public int              currentHeight;
  public boolean          animating = false;

  /**
   * Sizes are read once, when the card is built. maxHeight is the screen height minus a 48dp
   * dimension, and the card starts at defaultHeight.
   */
  private void initDimensions() {
    this.maxHeight = ContextUtilsKt.getScreenSize(context).y - context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
    this.defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.uc_tab_card_height);
    this.currentHeight = defaultHeight;
  }

  public UCTabCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initDimensions();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // These lookups fill the fields that onMeasure and animateTransition dereference.
    previewImage = findViewById(R.id.ivPagePreview);
    headView = findViewById(R.id.rlPageHead);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(previewImage.getMeasuredWidth(), maxHeight);
    // Only this last call counts, so the height comes only from currentHeight and ignores the
    // parent's height spec.
    setMeasuredDimension(previewImage.getMeasuredWidth(), currentHeight);
  }

  public void animateTransition(boolean fadeOut, int total, int delay, final Runnable onEnd) {
    float from = fadeOut ? 0.3f : 1f;
    float to = !fadeOut ? 0f : 1f;
    // The animated alpha maps to a height of maxHeight minus heightDelta times alpha. With
    // maxHeight 1000 and defaultHeight 400, heightDelta is 600.
    final int heightDelta = maxHeight - defaultHeight;
    final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", from, to);
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(headView, alpha);
    animator.setStartDelay(delay);
    animator.setDuration(total);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // With the figures above, fadeOut shrinks the card from 820 at alpha 0.3 to 400 at alpha
        // 1. Without fadeOut it grows from 400 at alpha 1 to 1000 at alpha 0.
        currentHeight = (int) (getMaxHeight(UCTabCard.this) - (heightDelta * value));
        requestLayout();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        if (onEnd != null) {
          onEnd.run();
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (onEnd != null) {
          onEnd.run();
        }
      }
    });
    animator.start();

  }

  public static int getMaxHeight(UCTabCard card) {
    return card.maxHeight;
  }

}
