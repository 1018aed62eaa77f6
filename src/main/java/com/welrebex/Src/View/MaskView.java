/*
 * Holds one inflated overlay that fills this view and offers two switches: reImage picks one of
 * two drawable sets for the four mask images, and mask shows or hides the overlay root. init
 * inflates the layout, sizes the inner mask_main container through Util with centring rules, then
 * loads image set 1 and hides the overlay. A new MaskView therefore starts disabled and invisible,
 * with the first set already loaded.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dtclyx.azb.R;
import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

public class MaskView extends ViewGroup {

    private Context context = null;

    private RelativeLayout.LayoutParams layoutParams = null;

    private View view = null;

    /**
     * Starts at 0, which differs from the 1 passed by init, so the early return does not skip
     * init's reImage(1).
     */
    private int type = 0;

    public MaskView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;

        int childLeft;
        int childTop;
        int childWidth;
        int childHeight;

        // Every child fills this view's box, in this view's own coordinates.
        childLeft = 0;
        childTop = 0;
        childWidth = width;
        childHeight = height;

        for (int i = 0, count = getChildCount(); i < count; ++i) {
            final View child = getChildAt(i);
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }

    }

    private void init() {
        this.setEnabled(false);
        // Inflated without a parent, so the layout's root params are dropped; the RelativeLayout
        // params on the next line make it fill this view instead.
        view = LayoutInflater.from(context).inflate(R.layout.view_mask, null);
        this.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout rlMain = view.findViewById(R.id.mask_main);
        layoutParams = Util.getAdaptationRelativeLayoutParams(context, Configure.RATIO_PROPORTION, 0, -8);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlMain.setLayoutParams(layoutParams);

        reImage(1);
        mask(0);
    }

    /**
     * Returns early when the type is unchanged; any value other than 1 selects the type2
     * drawables.
     */
    public void reImage(int type) {
        if (this.type == type) {
            return;
        }
        this.type = type;
        initImage(R.id.mask_image1, this.type);
        initImage(R.id.mask_image2, this.type);
        initImage(R.id.mask_image3, this.type);
        initImage(R.id.mask_image4, this.type);

    }

    private void initImage(int id, int type) {
        ImageView img = view.findViewById(id);
        // Ids other than the four mask images fall through and change nothing.
        switch (id) {
            case R.id.mask_image1:
                img.setImageResource(type == 1 ? R.drawable.game_mask_image1_type1 : R.drawable.game_mask_image1_type2);
                break;
            case R.id.mask_image2:
                img.setImageResource(type == 1 ? R.drawable.game_mask_image2_type1 : R.drawable.game_mask_image2_type2);
                break;
            case R.id.mask_image3:
                img.setImageResource(type == 1 ? R.drawable.game_mask_image3_type1: R.drawable.game_mask_image3_type2);
                break;
            case R.id.mask_image4:
                img.setImageResource(type == 1 ? R.drawable.game_mask_image4_type1 : R.drawable.game_mask_image4_type2);
                break;
        }
    }

    /**
     * Any non-zero value shows the overlay; 0 sets INVISIBLE, which keeps its space in the layout
     * rather than removing it.
     */
    public void mask(int visible) {
        View rlMain = view.findViewById(R.id.mask_root);
        if (visible != 0) {
            rlMain.setVisibility(View.VISIBLE);
        } else {
            rlMain.setVisibility(View.INVISIBLE);
        }
    }
}
