/*
 * Chart marker that shows the highlighted value as a whole number in its tvContent text view,
 * drawn centred above the touched point.
 */
package com.telvonor.money.plan.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import com.telvonor.money.plan.R;

public final class ChartMarkerView extends MarkerView {
   private final TextView contentView;

   @Override
   public MPPointF getOffset() {
      // Shifts the marker left by half its width and up by its full height; for example, a 120x60
      // marker gets offset (-60, -60).
      return new MPPointF(-(this.getWidth() / 2), -this.getHeight());
   }

   @Override
   public void refreshContent(Entry e, Highlight highlight) {
      TextView textView = this.contentView;
      String str;
      if(e instanceof CandleEntry) {
         // Candle entries show their high and other entries show their y value, both with 0
         // decimals and thousands separators.
         str = Utils.formatNumber(((CandleEntry) e).getHigh(), 0, true);
      } else {
         if(e == null) {
            throw new NullPointerException();
         }

         str = Utils.formatNumber(e.getY(), 0, true);
      }

      textView.setText(str);
      // Called after setting the text so the base class measures the marker with the new content.
      super.refreshContent(e, highlight);
   }

   public ChartMarkerView(Context context, int layoutResource) {
      super(context, layoutResource);
      View view = this.findViewById(R.id.tvContent);
      this.contentView = (TextView) view;
   }
}
