/*
 * An image view that measures itself square. onMeasure passes the height spec as both specs, so
 * the width comes out equal to the height. The two-argument constructor is the one layout
 * inflation calls.
 */
package com.telvonor.money.plan.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquareImageView extends AppCompatImageView {
   public SquareImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // Measures with the height spec for both sides so the view stays square
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The incoming width spec is ignored, so the width follows the parent's height constraint.
      super.onMeasure(heightMeasureSpec, heightMeasureSpec);
   }
}
