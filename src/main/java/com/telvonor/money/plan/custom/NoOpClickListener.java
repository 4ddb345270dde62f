/*
 * Click listener that ignores every click; only classes in this package can create one.
 */
package com.telvonor.money.plan.custom;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
   NoOpClickListener() {
   }

   @Override
   public final void onClick(View view) {
   }
}
