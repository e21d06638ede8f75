/*
 * Compound view holding a single image that swaps between a folded and an unfolded drawable.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinotia.jb.makeexpression.R;

public class FoldButton extends FrameLayout {

   private ImageView foldImageView;
   private int state;

   public final static int STATE_FOLD=1;
   public final static int STATE_UNFOLD=2;

   public FoldButton(Context context) {
      super(context);
      init();
   }

   public FoldButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }


   public FoldButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   /**
    * Inflates with attach set to true, so the image becomes a child of this frame and findViewById
    * can reach it.
    */
   private void init() {
      LayoutInflater.from(getContext()).inflate(R.layout.fold_button_view,this,true);
      foldImageView=findViewById(R.id.image_view);
   }

   /**
    * Only STATE_FOLD shows the fold drawable; STATE_UNFOLD or any other int, such as 0, shows the
    * unfold drawable. It relies on init having inflated the layout, which every constructor does.
    */
   public void setState(int state){
      if(state==STATE_FOLD){
         foldImageView.setImageResource(R.drawable.expression_tag_fold);
      }else {
         foldImageView.setImageResource(R.drawable.expression_tag_unfold);
      }
   }
}
