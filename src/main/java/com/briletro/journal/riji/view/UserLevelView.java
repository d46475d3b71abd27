/*
 * Draws a horizontal bar that fills according to a value measured against level bands, with a
 * "value/total" label above it and a row of five level images below it. setData supplies the
 * bands. setCurrentDialvalue animates the value up from 0. On each animation frame,
 * getCurrentDialLength turns the value into a fill length and decides which images are lit, then
 * the view redraws. onDraw paints the label, the gray track, the fill and the images in that
 * order. Bitmaps are decoded once at construction and recycled on detach.
 */
package com.briletro.journal.riji.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.briletro.journal.riji.R;

import java.util.ArrayList;

public class UserLevelView extends View {
	private Paint paint_bg = new Paint();
	private Paint paint_first = new Paint();
	private Paint paint_text_value = new Paint();
	private Paint paint_text_total = new Paint();
	private ArrayList<UserLevelDial> datas;
	private int currentDialvalue = -1;
	/**
	 * Inset at each bar end; the round cap of the 20 px stroke reaches 10 px past each end point,
	 * so the stroke stays inside the padding.
	 */
	private int cap = 10;
	private int lineWidth = 20;
	private LinearGradient linearGradient;
	private int textSize;
	/**
	 * Fill length in px from the bar's left end, from 0 up to allLength.
	 */
	private int cDialLenth;
	private int allLength;

	private int[] levelimgs_gray = { R.drawable.vip1_pre,
			R.drawable.vip2_pre, R.drawable.vip3_pre, R.drawable.vip4_pre,
			R.drawable.vip5_pre };
	private int[] levelimgs_light = { R.drawable.vip1,
			R.drawable.vip2, R.drawable.vip3, R.drawable.vip4,
			R.drawable.vip5 };
	ValueAnimator valueAnimator;

	private ArrayList<Bitmap> bitmap_levelimgs_gray = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> bitmap_levelimgs_light = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> bitmap_levelimgs_show = new ArrayList<Bitmap>();
	private int levelImgWidth;
	private int levelImgHeight;
	/**
	 * Index of the highest lit image; -1 lights none.
	 */
	private int currentImg = -1;

	private int padding_img = 38;
	private int padding_text = 0;
	private String Tag = "UserLevelView";
	private int textHeight=0;

	/**
	 * Total shown after the slash in the label.
	 */
	private int maxValue=1500;

	public UserLevelView(Context context) {
		this(context, null);
	}

	public UserLevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * setLevelImgs must follow initBimap so the shown list is filled, all gray while currentImg is
	 * -1.
	 */
	public void init() {
		paint_bg.setColor(getResources().getColor(R.color.gray));
		this.textSize = DensityUtil.dip2px(getContext(), 15);
		initPaint(paint_bg);
		initPaint(paint_first);
		paint_text_value.setTextSize(textSize);
		paint_text_value.setColor(getResources()
				.getColor(R.color.thmem));

		paint_text_total.setTextSize(textSize);
		paint_text_total.setColor(Color.BLACK);
		initBimap();
		setLevelImgs();
		// Height of one digit, reserved for the label row in both measuring and drawing.
		textHeight =getTextWH("9",textSize).height();
	}

	public void initBimap(){
		for(int id:levelimgs_gray){
			bitmap_levelimgs_gray.add(BitmapFactory.decodeResource(getResources(),
					id));
		}
		for(int id:levelimgs_light){
			bitmap_levelimgs_light.add(BitmapFactory.decodeResource(
					getResources(), id));
		}
		// The size of the first gray image is used for layout of every level image.
		getLevelImgWH();
	}

	public void initPaint(Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(lineWidth);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example with no padding, 40 px images and 30 px text: 20+38+40+20+30+0 = 148.
		int height=getPaddingTop()+getPaddingBottom()+lineWidth+padding_img+levelImgHeight+20+textHeight+padding_text;
		Log.i(Tag,"height:"+height);
		Log.i(Tag,"getPaddingBottom():"+getPaddingBottom()+",getPaddingTop():"+getPaddingTop()+"padding_img:" +padding_img+"levelImgHeight:"+levelImgHeight+"lineWidth"+lineWidth);
		setMeasuredDimension(getMeasuredWidth(),height);
	}

	public void getLevelImgWH() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only bounds are decoded, filling outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory
				.decodeResource(getResources(), levelimgs_gray[0], opts);
		levelImgWidth = opts.outWidth;
		levelImgHeight = opts.outHeight;
		Log.i(Tag,"levelImgWidth:"+levelImgWidth+",levelImgHeight:"+levelImgHeight );
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draws the value/total label, clamped so it can't run past the right end of the bar.
		if (cDialLenth > 0) {
			Rect rect = getTextWH(currentDialvalue + "",textSize);
			Rect rect2 = getTextWH("/" +  maxValue,textSize);
			// The value text ends where the fill ends; while the fill is narrower than the text,
			// the text starts at the left padding.
			int text_pw=cDialLenth < rect.width() ? 0
					: cDialLenth - rect.width();
			text_pw=getPaddingLeft()+text_pw;
			// Example: allLength 600, value text 40, total text 50, cap 10, no padding gives
			// 600-40-50+20-5 = 525, so the label ends at 615.
			int maxw=(allLength - rect.width() - rect2.width())+cap*2+getPaddingLeft()-5; 
			text_pw=text_pw>maxw?maxw:text_pw;
			Log.i(Tag, "textgetPaddingTop:"+ getPaddingTop());
			int text_ph = getPaddingTop() + rect.height();
			canvas.drawText(currentDialvalue + "", text_pw, text_ph, paint_text_value);
			canvas.drawText("/" + maxValue, text_pw + rect.width(), text_ph, paint_text_total);
		}
		// Bar centre: below the label row, moved down half the stroke so the stroke's top edge
		// clears the label.
		int bgline_ph=lineWidth/2+1+getPaddingTop()+textHeight+padding_text;;

		canvas.drawLine(getPaddingLeft()+cap, 
				bgline_ph, getMeasuredWidth() -
						getPaddingRight() - cap, bgline_ph, paint_bg);
		// Both colour stops are the same, so the fill paints as one solid colour.
		linearGradient =
				new LinearGradient(getPaddingLeft(), 0, cDialLenth,
						0, new int[] {
						getResources().getColor(R.color.add_time),
						getResources().getColor(R.color.add_time) }
				, null, Shader.TileMode.CLAMP);
		paint_first.setShader(linearGradient);

		canvas.drawLine(getPaddingLeft()+cap, bgline_ph, 
				cDialLenth + getPaddingLeft() + cap, bgline_ph, paint_first);
		drawLevel(canvas);// 绘制level
	}

	public  void drawLevel(Canvas canvas) {
		// Top of the image row: below the label row, the stroke and the padding_img gap.
		int img_postion_h=lineWidth+padding_img+getPaddingTop()+textHeight+padding_text;
		Log.i(Tag,"img_postion_h:"+img_postion_h);
				// Slot spacing: with allLength 600 and five images, pre is 150.
				float pre = (float)allLength / (levelimgs_gray.length - 1);
		// The middle images shift left; a 40 px image gives -(60/3) = -20, placing them at 130,
		// 280 and 430.
		float offsetw=(float)(levelImgWidth+20)/(levelimgs_gray.length-2)*-1;
		for (int i = 0 ; i < levelimgs_gray.length; i++) {
			if(i==levelimgs_gray.length-1){
			// The last image is right-aligned to the bar end plus 10 px, e.g. 600-40+10 = 570.
			canvas.drawBitmap(bitmap_levelimgs_show.get(i), allLength-levelImgWidth+getPaddingLeft()+10,img_postion_h, null);
			}else if(i==0){
				canvas.drawBitmap(bitmap_levelimgs_show.get(i), i * pre+getPaddingLeft(), img_postion_h, null);
			}else {
				canvas.drawBitmap(bitmap_levelimgs_show.get(i), i * pre+ offsetw+getPaddingLeft(),img_postion_h, null);
			}
		}

	}

	public void clearScr(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// CLEAR mode wipes every pixel to transparent; the SRC reset only affects this local
		// paint.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}


	/**
	 * Nothing is redrawn here; new bands take effect on the next animation frame.
	 */
	public void setData(ArrayList<UserLevelDial> datas){
		this.datas=datas;
		if(datas!=null&&datas.size()>0){
			// The text total follows the end of the last band; null or empty data keeps the last
			// total (1500 at first).
			maxValue=datas.get(datas.size()-1).dial_e;
		}
	}

	public void setCurrentDialvalue(int dial) {
		// Cancelling keeps two animators from both writing currentDialvalue.
		if (valueAnimator != null && valueAnimator.isRunning()) {
			valueAnimator.cancel();
		}
		valueAnimator = ValueAnimator.ofInt(0, dial);
		// Values above 500 animate over 2 s and others over 1 s.
		valueAnimator.setDuration(dial > 500 ? 2000 : 1000);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				currentDialvalue = (Integer) valueAnimator.getAnimatedValue();
				getCurrentDialLength();
				invalidate();
			}
		});
		valueAnimator.start();
	}

	/**
	 * Each band gets an equal share of the bar, whatever its numeric width. Example: allLength 600
	 * with bands 0-500, 501-1000 and 1001-1500, value 750: pre 200, band 1, so 200 +
	 * (int)(200*249/499) = 299, and currentImg is 1.
	 */
	public int getCurrentDialLength() {
		// allLength is refreshed first, since this can run before onSizeChanged.
		getDialAllLength();
		// A value below every band (or no bands) shows an empty bar and no lit level image.
		cDialLenth = 0;
		currentImg = -1;
		// A value of 0 gives an empty bar even when a band starts at 0.
		if (allLength > 0&&datas!=null&&datas.size()>0&&currentDialvalue>0) {
			int pre = allLength / datas.size();
			for (int i = 0; i < datas.size(); i++) {
				UserLevelDial dial = datas.get(i);
				// The first matching band wins; a value in a gap between bands matches none.
				if (currentDialvalue <= dial.dial_e
						&& currentDialvalue >= dial.dial_s) {
					currentImg = i;
					// When dial_s equals dial_e, the float division yields NaN, which casts to 0,
					// so the fill stops at the band's start.
					cDialLenth = pre* i+ ((int) ( pre* ((currentDialvalue - dial.dial_s)/ ((float) dial.dial_e - dial.dial_s))));
					Log.i(Tag,"i:"+i);
					break;
				}
			}
		}
		// Past the last band's end the bar is full and every level image is lit.
		if(datas!=null&&datas.size()>0&&currentDialvalue>datas.get(datas.size()-1).dial_e){
			// Images with index up to datas.size() are lit, e.g. indices 0 to 3 with three bands.
			currentImg=datas.size();
			cDialLenth=allLength;
		}
		Log.i(Tag,"cDialLenth:"+cDialLenth);
		// The shown images are rebuilt on every frame so they match currentImg.
		setLevelImgs();
		return cDialLenth;
	}
    
	//设置设置会员等级的亮灰
	public void setLevelImgs(){
		bitmap_levelimgs_show.clear();
		for(int i=0;i<bitmap_levelimgs_gray.size();i++){
			// Images at or below currentImg show lit; the rest show gray.
			if(i<=currentImg){
				bitmap_levelimgs_show.add(bitmap_levelimgs_light.get(i));
			}else{
				bitmap_levelimgs_show.add(bitmap_levelimgs_gray.get(i));
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		getDialAllLength();
	}

	public void getDialAllLength() {
		// Example: width 640 with no padding gives 640 - 20 = 620.
		allLength = getMeasuredWidth()-getPaddingLeft()-getPaddingRight() - cap * 2;
	}

	public Rect getTextWH(String text,int textSize){
		// A fresh paint carries only the text size, so text is measured in the default typeface.
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.setTextSize(textSize);
		pFont.getTextBounds(text, 0, text.length(), rect);
		return rect;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling stops update callbacks from invalidating a detached view.
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
		recycleBitmaps(bitmap_levelimgs_gray);
		recycleBitmaps(bitmap_levelimgs_light);
		// The shown list holds the same bitmaps as the other two lists; the isRecycled check skips
		// those already recycled.
		recycleBitmaps(bitmap_levelimgs_show);
		Log.i(Tag,"onDetachedFromWindow");
	}

	public void recycleBitmaps(ArrayList<Bitmap> bs){
		if(bs==null||bs.isEmpty()) return;
		try {
			for(Bitmap b:bs){
				if(b!=null&&!b.isRecycled()){
					b.recycle();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
