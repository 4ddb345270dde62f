package com.telvonor.money.plan.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import b.b.a.a.d.k;

import com.telvonor.money.plan.R;

public final class ChartMarkerView extends b.b.a.a.c.h {
   private final TextView contentView;

   @Override
   public b.b.a.a.k.e_2 getOffset() {
      // Shifts the marker left by half its width and up by its full height; a 100x40 marker is
      // offset by (-50, -40).
      return new b.b.a.a.k.e_2(-(this.getWidth() / 2), -this.getHeight());
   }

   @Override
   public void a(k e, b.b.a.a.f.c_2 highlight) {
      TextView textView = this.contentView;
      String str;
      if(e instanceof b.b.a.a.d.h) {
         str = b.b.a.a.k.i.h(((b.b.a.a.d.h) e).i(), 0, true);
      } else {
         // A null entry throws here before any text is set.
         if(e == null) {
            throw new NullPointerException();
         }

         str = b.b.a.a.k.i.h(e.d(), 0, true);
      }

      textView.setText(str);
      super.a(e, highlight);
   }

   public ChartMarkerView(Context context, int layoutResource) {
      super(context, layoutResource);
      // The layout passed in must contain R.id.tvContent.
      View view = this.findViewById(R.id.tvContent);
      this.contentView = (TextView) view;
   }
}
