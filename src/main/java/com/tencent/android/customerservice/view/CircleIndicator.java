/*
 * Page indicator view that draws one slot bitmap per page and a marker bitmap over the current
 * page. The page count comes from the attached HorizontalDragScrollView when one is set through
 * setScrollView, and otherwise from setnum. As that scroll view's change listener, switchToScreen
 * stores the new page index and triggers a redraw. Measuring and drawing share one geometry: each
 * slot spans 2 * radius with a gap of one radius between slots. Paint styles and colors come from
 * layout attributes or built-in defaults and are passed as the paint argument of each drawBitmap
 * call.
 */
package com.tencent.android.customerservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.android.customerservice.activity.R;

public class CircleIndicator extends View implements HorizontalDragScrollView.OnHorizontalDragScrollViewChangedListener{

	private BitmapDrawable firstSlotDrawable;
	private Bitmap firstSlotBitmap;
	private BitmapDrawable slotDrawable;
	private Bitmap slotBitmap;
	private BitmapDrawable firstMarkerDrawable;
	private Bitmap firstMarkerBitmap;
	private BitmapDrawable markerDrawable;
	private Bitmap markerBitmap;
	
	/**
	 * Fallback page count, used only while viewFlow is null.
	 */
	private int num;
	
	
	/**
	 * Default style for the {@code CircleFlipperIndicators}. For this style you should set
	 * values for the stroke color. All others are optional.
	 */
	private static final int STYLE_STROKE = 0;
	
	/**
	 * Filled Circle style for {@code CircleFlipperIndicator}. You should set values for the
	 * fill color.
	 */
	private static final int STYLE_FILL = 1;

	/**
	 * Half a slot's width in pixels; it sets both the slot pitch in onDraw and the measured size.
	 */
	private float radius = 4;

	private float inner_radius = 4;

	private final Paint mPaintInactive = new Paint ( Paint. ANTI_ALIAS_FLAG );

	private final Paint mPaintActive = new Paint ( Paint. ANTI_ALIAS_FLAG );

	private final Paint mPaintBackground = new Paint ( Paint. ANTI_ALIAS_FLAG );

	private int currentIndex = 0;

	private HorizontalDragScrollView viewFlow;

	/**
	 * Does not call invalidate or requestLayout, so a new count appears only after the next
	 * measure and draw pass.
	 */
	public void setnum(int num){
		this.num = num;
	}
	
	public CircleIndicator ( Context context) {
		 super(context);
		// Without attributes, all three paints are white, the active paint fills and the inactive
		// and background paints stroke; radius stays at 4.
		initColors(Color. WHITE, Color. WHITE, Color. WHITE, STYLE_FILL , STYLE_STROKE , STYLE_STROKE );
		
		//获取view 加载 bitmap
		firstSlotDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_bg_pagenow_hover);
		firstSlotBitmap = firstSlotDrawable.getBitmap();
		
		slotDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_icon_page);
		slotBitmap = slotDrawable.getBitmap();
		
		firstMarkerDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_icon_pagenow);
		firstMarkerBitmap = firstMarkerDrawable.getBitmap();
		
		markerDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_bg_page2);
		markerBitmap = markerDrawable.getBitmap();
	}
	
	 public CircleIndicator ( Context context, AttributeSet attrs) {
		super( context, attrs);

		// Attributes are read by raw index into this styleable array: 0 active color, 1 inactive
		// color, 2 background color, 3 radius, 4 inner radius, 5 inactive type, 6 active type, 7
		// background type, so the attribute declaration order must match.
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.CircleFlipperIndicator);

		int active_type = a.getInt( 6, STYLE_FILL );
		int active_defValue = 0x33333333;
		int active_color = a.getColor( 0, active_defValue );

		int inactive_type = a.getInt( 5, STYLE_STROKE );
		int inactive_defValue = 0x44FFFFFF;
		int inactive_color = a.getColor( 1, inactive_defValue );

		int background_type = a.getInt( 7, STYLE_FILL );
		int background_defValue = 0xFFC1D9DC;
		int background_color = a.getColor( 2, background_defValue );

		radius = a.getDimension( 3, 4);
		inner_radius = a.getDimension( 4, 4);

		// A recycled TypedArray must not be read again, so every value is pulled out before this
		// call.
		a.recycle();

		initColors( active_color, inactive_color, background_color, active_type,
				inactive_type, background_type );
		
		//获取view 加载 bitmap
		firstSlotDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_bg_pagenow_hover);
		firstSlotBitmap = firstSlotDrawable.getBitmap();
		
		slotDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_icon_page);
		slotBitmap = slotDrawable.getBitmap();
		
		firstMarkerDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_icon_pagenow);
		firstMarkerBitmap = firstMarkerDrawable.getBitmap();

		markerDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ap_bg_page2);
		markerBitmap = markerDrawable.getBitmap();
	}

	/**
	 * The fallback style differs per paint: the inactive paint fills only for STYLE_FILL and
	 * strokes for any other value, while the active and background paints stroke only for
	 * STYLE_STROKE and fill otherwise.
	 */
	private void initColors ( int activecolor , int inactivecolor , int backgroundcolor ,
			int active_type , int inactive_type , int background_type ) {

		switch( inactive_type ){
			case STYLE_FILL :
				mPaintInactive.setStyle( Paint. Style.FILL );
				break;
			default :
				mPaintInactive.setStyle( Paint. Style.STROKE );
				break;
		}
		
		mPaintInactive.setColor( inactivecolor );

		switch( active_type ){
			case STYLE_STROKE:
				mPaintActive.setStyle( Paint. Style.STROKE );
				break;
			default:
				mPaintActive.setStyle( Paint. Style.FILL );
				break;
		}
		
		mPaintActive.setColor( activecolor );

		switch( background_type ){
			case STYLE_STROKE:
				mPaintBackground.setStyle( Paint. Style.STROKE );
				break;
			default:
				mPaintBackground.setStyle( Paint. Style.FILL );
				break;
		}
		
		mPaintBackground.setColor( backgroundcolor );
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super .onDraw (canvas);
		
		int length = num;
		
		// When a scroll view is attached, its child count overrides num.
		if(viewFlow!=null)
			length = viewFlow.getTotalChildViewsNum();

		// Pitch is one diameter plus one radius of gap; with radius 4, slot i is centered at
		// paddingLeft + 4 + 12 * i.
		float gap = radius * 2 + radius;

		int paddingleft = 	this.getPaddingLeft();
		
		// All four bitmaps are positioned with the first slot bitmap's size; with paddingLeft 0,
		// radius 4 and width 10, slot 2 starts at 0 + 4 + 24 - 5 = 23 (bm_w / 2 is integer
		// division).
		int bm_w = firstSlotBitmap.getWidth();
		int bm_h = firstSlotBitmap.getHeight();
		
		// The first slot uses firstSlotBitmap and the others slotBitmap; the current-page marker is
		// drawn after these so it ends up on top.
		for(int i=0;i<length;i++){
			if(i==0)
				canvas.drawBitmap(firstSlotBitmap,paddingleft+radius+i*gap-bm_w/2,getPaddingTop() + radius - bm_h/2,mPaintBackground);
			else
				canvas.drawBitmap(slotBitmap,paddingleft+radius+i*gap-bm_w/2,getPaddingTop() + radius - bm_h/2,mPaintInactive);
		}
		
		// Page 0 uses firstMarkerBitmap and every other page markerBitmap, positioned at
		// currentIndex times the pitch.
		if(currentIndex==0){
			canvas.drawBitmap(firstMarkerBitmap,paddingleft+radius+currentIndex*gap-bm_w/2,
					getPaddingTop() + radius - bm_h/2,mPaintActive);
		}
		else{
			canvas.drawBitmap(markerBitmap,paddingleft+radius+currentIndex*gap-bm_w/2,
					getPaddingTop() + radius - bm_h/2,mPaintActive);
		}
	}

	@Override
	public void switchToScreen( int index ) {
		// invalidate schedules onDraw with the new index.
		currentIndex = index;
		invalidate();
		requestLayout();
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if ( specMode == MeasureSpec.EXACTLY ){
			result = specSize;
		} else {
			int count = num;//segments
			if(viewFlow!=null)
				count = viewFlow.getTotalChildViewsNum();

			// Matches onDraw's extent: the last slot ends at 2r + (count - 1) * 3r = count * 2r +
			// (count - 1) * r; with 5 pages and radius 4 and no padding this gives 40 + 16 + 1 =
			// 57.
			result = (int) ( getPaddingLeft() + getPaddingRight() +
					( count * 2 * radius ) + ( count - 1 ) * radius + 1);

			// Under AT_MOST the computed width is capped by the parent's limit; UNSPECIFIED keeps
			// it as is.
			if ( specMode == MeasureSpec.AT_MOST ){
				result = Math.min( result, specSize);
			}
		}
		return  result;
	}

	private int measureHeight( int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if ( specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Slots are centered at paddingTop + radius, so a bitmap taller than 2 * radius
			// extends past this measured height.
			result = (int) ( 2 * radius + getPaddingTop() + getPaddingBottom() + 1);

			if ( specMode == MeasureSpec.AT_MOST ){
				result = Math.min( result, specSize);
			}
		}
		return  result;
	}

	/**
	 * Changes the active paint, the one passed when drawing the current-page marker.
	 */
	public void setFillColor( int fillColor ) {
		mPaintActive.setColor(fillColor);
		invalidate();
	}

	/**
	 * Changes the inactive paint, the one passed for every slot after the first.
	 */
	public void setStrokeColor( int strokeColor ) {
		mPaintInactive.setColor(strokeColor);
		invalidate();
	}

	/**
	 * Only stores the reference used for the page count; it neither registers this view as a
	 * listener nor triggers a redraw or layout.
	 */
	public void setScrollView( HorizontalDragScrollView viewFlow ) {
		this .viewFlow = viewFlow;
	}
}
