/*
 * Captures finger strokes for handwriting recognition or slide input and draws the ink.
 * onTouchEvent first decides whether a touch belongs here by hit-testing screen coordinates
 * against the container, outer and delete views. It then hands every accepted event to the
 * IPenModel, which draws onto the offscreen bitmap. In handwriting mode, points go into a static
 * short buffer shared by all instances. On finger-up a TouchTimer waits; if no new stroke starts,
 * it calls recognize(true), which sends the buffer to IMCoreService, pushes candidates to
 * PinyinIME and commits the first one, then reset() clears everything. Slide input skips the
 * buffer and streams down, move and up points to PinyinCore. init() must run first, since it
 * creates the timer, bitmap, paint and buffer.
 */
package com.qualavel.client.pinyin.hw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PaintView extends View {

	/**
	 * Static, so every PaintView shares this buffer and mCount. It holds x,y pairs truncated to
	 * short, with (-1,0) after each stroke; mCount is the next free index and stays even, because
	 * every write adds exactly two values.
	 */
	private static short[] mTracks;
	private static int mCount = 0;
	private boolean isFirstWrite;
	private static final String TAG = PaintView.class.getSimpleName();
	private boolean init; // 初始化完成标志
	private boolean isKeyboardHw;//按键弹窗里的手写，流程不一样
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mPaint;
	private int mWidth; // 宽度
	private int mHeight; // 高度
	/**
	 * Milliseconds after finger-up before the strokes count as one finished character and are
	 * recognized with last=true; slide input uses a fixed 100 ms instead.
	 */
	private long mSpeedDelayTime = 600;
	private View[] mContainerView;//绘制区域外包裹容器view
	private View[] mOuterView;//绘制区域容器外部view，用于判断是否手写过程中点击了其他区域。
	private View mDeleteView;
	private IPenModel mIPenModel;
	private ClickCallBack callback;
	private float startX;
	private float startY;
	private int strokeWidth;
	private boolean isMove;
	int position;
	private boolean isTouchEnable;
	private TouchTimer touchTimer;
	private final int MSG_ONE_CLICK = 18;
	/**
	 * Handed to IPenModel.setMaxDrawPointCount while slide input is on; 0 is passed otherwise.
	 */
	private final int SLIDE_INPUT_MAX_DRAW_POINT_COUNT = 20;//滑动输入时传递给core的最大绘制点个数
	private PinyinIME 	pinyinIME;//用来刷新候选 提交字符
	/**
	 * (-1,-1) means no character is in progress. onTouchEvent runs its region checks only in that
	 * state, so later strokes of the same character are never filtered out.
	 */
	private int[] firstPoints = new int[2];// 手写起点
	private long mLastUpTime; // 上次抬起手指的时间，用于计算前后两个2汉字的手写间隔
    /**
     * Each entry is the milliseconds from the previous finger-up to this finger-down, for example
     * up at 1000 and down at 1350 gives 350. The first entry after a reset is 0.
     */
    private List<Long> mTouchIntervalList = new ArrayList<>();// 仅用于记录汉字间隔，其他事件无效，用于记录日志反馈
    private boolean inKeyboardHw;

	public void setSpeedDelayTime(long speedDelayTime) {
		mSpeedDelayTime = speedDelayTime;
	}

	private boolean isFullHw;

	public void setFullHw(boolean fullHw) {
		this.isFullHw = fullHw;
	}

	/**
	 * Keyboard-popup handwriting forces slide input off. Otherwise slide input is switched on only
	 * when the IME enables it and is in Chinese qwerty mode; if neither branch matches, the
	 * earlier value stays.
	 */
	public void setKeyboardHw(boolean keyboardHw) {
		isKeyboardHw = keyboardHw;
		if(isKeyboardHw) {
			mIsSlideInput = false;
			if (null != mIPenModel) {
				mIPenModel.setMaxDrawPointCount(0);
			}
		}else if(null != pinyinIME && pinyinIME.mIsEnabledSlideInput && pinyinIME.mInputModeSwitcher != null
				&& pinyinIME.mInputModeSwitcher.isChineseQweryMode()){
			mIsSlideInput = true;
			if (null != mIPenModel) {
				mIPenModel.setMaxDrawPointCount(SLIDE_INPUT_MAX_DRAW_POINT_COUNT);
			}
		}
	}
	private boolean mIsSlideInput = false;   //是否滑动输入，这个属性只缓冲保存，不能用来直接判断是否是滑动输入状态，因为手写优先级更高
	public boolean getIsSlideInput() {
		return mIsSlideInput;
	}
	public void setIsSlideInput(boolean isSlideInput) {
		// Handwriting wins: while isKeyboardHw is set, slide input cannot be turned on.
		mIsSlideInput = isKeyboardHw ? false : isSlideInput;
		if (null != mIPenModel) {
			mIPenModel.setMaxDrawPointCount(mIsSlideInput ? SLIDE_INPUT_MAX_DRAW_POINT_COUNT : 0);
		}
	}

	public void setInKeyboardHw(boolean inKeyboardHw) {
		this.inKeyboardHw = inKeyboardHw;
	}

	public boolean isInKeyboardHw(){
		return this.inKeyboardHw;
	}

	public boolean isFirstWrite() {
		return isFirstWrite;
	}

	public void initPaintView(int width, int color){
		if(mPaint != null){
			mPaint.setStrokeWidth(width);
			mPaint.setColor(color);
			if (null != mIPenModel) {
				mIPenModel.setPaint(mPaint);
			}
			invalidate();
		}
	}

	public PaintView(Context context) {
		this(context, null);
		firstPoints[0] = -1;
		firstPoints[1] = -1;
	}

	public PaintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		firstPoints[0] = -1;
		firstPoints[1] = -1;
	}

	/**
	 * All constructors end here, so firstPoints always starts at (-1,-1).
	 */
	public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		firstPoints[0] = -1;
		firstPoints[1] = -1;
	}


	/**
	 * The first call builds the timer, bitmap, paint, canvas and track buffer. Any exception is
	 * swallowed and leaves init false, so the next call tries again. Later calls only rebuild the
	 * bitmap and canvas when the size changes, which drops any ink on the old bitmap.
	 */
	public void init(int width, int height, PinyinIME ime) {
		if (!init) { // 第一次显示需要初始化
			try {
				mWidth = width;
				mHeight = height;
				pinyinIME = ime;
				touchTimer = new TouchTimer();
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mBitmap = Bitmap
						.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
				if (null != mIPenModel) {
					mIPenModel.init();
				}
				initPaint();
				initCanvas();
				initHandWrite();
				init = true;
			} catch (Exception e) {
			}

			return;
		}

		if (this.mWidth != width || this.mHeight != height) {
			mWidth = width;
			mHeight = height;
			mBitmap = Bitmap
					.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
			initCanvas();
		}
	}


	private void initPaint() {
		strokeWidth = DisplayUtil.dip2px(getContext(), 8);
		mPaint = new Paint();
        mPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.input_hw_txt_color));
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAlpha(0xff);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeMiter(1.0f);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private void initCanvas() {
		// The pen model is re-initialised whenever the canvas is replaced, so it draws onto the
		// new bitmap.
		mCanvas = new Canvas(mBitmap);
		if (null != mIPenModel) {
			mIPenModel.init();
		}
		mCanvas.drawColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// The stored bitmap is painted first, then the pen model draws over it with the same
			// paint.
			canvas.drawBitmap(mBitmap, 0, 0, mPaint);
			if (null != mIPenModel) {
				mIPenModel.onDraw(canvas, mPaint);
			}
		}
		super.onDraw(canvas);
	}

	public void setContainerView(View... containerView) {
		mContainerView = containerView;
	}

	public void setOuterView(View... outView) {
		mOuterView = outView;
	}
	public void setDeleteView(View deleteView) {
		mDeleteView = deleteView;
	}

	public void setIPenModel(IPenModel model) {
		mIPenModel = model;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Keeps the parent from intercepting, so every move and up of a stroke reaches this view.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//按键弹窗内点击取消
			if (isKeyboardHw) {
				if (!inKeyboardHw) {
					reset();
					mCount = 0;
				}
			} else {
				if (mDeleteView != null && isTouchPointInView(mDeleteView, (int) event.getRawX(), (int) event.getRawY())) {
					removeTouchTimer();
					return super.onTouchEvent(event);
				}
			}
		}

		if (firstPoints[0] == -1) { //点击时起始点手写区域外不拦截点击事件
			if (null != mIPenModel) {
				mIPenModel.setHwType(InputServiceHelper.getHwType());
			}
			// Applies to plain handwriting only. A start point outside any container view, or
			// inside any outer view, is not handled here. A null entry in the container list
			// rejects every touch, because isTouchPointInView returns false for null.
			if (!isKeyboardHw && !mIsSlideInput) { //手写或者滑动输入点击时返回false
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				View[] containerViews = mContainerView;
				if (null != containerViews) {
					for (View view : containerViews) {
						if (!isTouchPointInView(view, x, y)) {
							return super.onTouchEvent(event);
						}
					}
				}
				View[] outerViews = mOuterView;
				if (null != outerViews) {
					for (View view : outerViews) {
						if (isTouchPointInView(view, x, y)) {
							return super.onTouchEvent(event);
						}
					}
				}
				//满屏手写
				if (isFullHw) {
					if (isTouchEnable) {
						isTouchEnable = false;
						if (null != callback) {
							callback.onClick(true);
						}
						return super.onTouchEvent(event);
					}
				}
			}
		}
		if (null != mIPenModel) {
            Paint paint = mPaint;
            if (null != paint) {
				mIPenModel.setPaint(paint);
			}
			mIPenModel.onTouchEvent(event, mCanvas);
		}

		// Strokes use view-local coordinates, while the region checks above used raw screen
		// coordinates.
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstPoints[0] = x;
			firstPoints[1] = y;
			if(touchTimer != null) {
				touchTimer.removeTimer();
			}
			touch_start(x, y);
            // The interval list doubles as the first-stroke marker: it is empty only right after
            // reset().
            if (!mIsSlideInput) {
                if (mTouchIntervalList.isEmpty()) { //判断是否第一笔手写
                    isFirstWrite = true;
                }
                if (mLastUpTime > 0) {
                    mTouchIntervalList.add(System.currentTimeMillis() - mLastUpTime);
                } else {
                    mTouchIntervalList.add(0L);
                }
            } else {
				isFirstMove = true;
			}
			if (isFullHw || mIsSlideInput) {
				startX = event.getX();
				startY = event.getY();
				isMove = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchTimer != null) {
				touchTimer.removeTimer();
			}
			//满屏手写移动五个像素以上置isMove为true
			touch_move(x, y);
			if (isFullHw) {
				// The threshold is 5 px on either axis; from startX 100, x 106 counts as movement
				// but 104 does not. onMove fires on every such event, not just once.
				if (event.getX() - startX > 5 || event.getX() - startX < -5 || (event.getY() - startY > 5 || event.getY() - startY < -5)) {
					isMove = true;
					if (null != callback) {
						callback.onMove();
					}
				}
			} else if (mIsSlideInput) {
				// 移动超过 5 像素后给 core 通知点下、移动消息
				if (event.getX() - startX > 5 || event.getX() - startX < -5 || (event.getY() - startY > 5 || event.getY() - startY < -5)) {
					// The core gets the down event at the saved start point only once movement
					// passes the threshold, so a tap with no movement sends the core only the up
					// event.
					if (isFirstMove) {
						slideInput(firstPoints[0], firstPoints[1], 1);
						isFirstMove = false;
					}
					slideInput(x, y, 2);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			//满屏手写区域内第一次点击弹起不做识别逻辑，延迟发送点击消息
			if (isFullHw && !isMove) {
				isTouchEnable = true;
				if (null != mHandler){
					mHandler.sendEmptyMessageDelayed(MSG_ONE_CLICK, 200);
				}
			} else if (!mIsSlideInput) {
				recognize(false);
			} else {
				slideInput(x, y, 3);
			}
			// Each finger-up restarts the timer, and the next down cancels it. Strokes made within
			// the delay therefore build up into one character.
			if (touchTimer != null) {
				if (!mIsSlideInput) {
					touchTimer.startTimer(mSpeedDelayTime);
				} else {
					touchTimer.startTimer(100);
				}
			}
			isFirstWrite = false;
			break;
		default:
			break;
		}
		invalidate();
		//松开定时器开始前、第一次点击判断点击位置是否为手写区域，不是的话不拦截点击事件
		return !isKeyboardHw && !mIsSlideInput || inKeyboardHw;
	}


	/**
	 * Clears ink, pen state, intervals and the start point, but not mCount; callers zero it
	 * themselves.
	 */
	private void reset() {
		if (null != mBitmap) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		if (null != mIPenModel) {
			mIPenModel.reset();
		}
		//清除汉字间隔记录
		mTouchIntervalList.clear();
		mLastUpTime = 0;
		invalidate();
		inKeyboardHw = false;
		firstPoints[0] = -1;
		firstPoints[1] = -1;
	}

	public void setPaintColor(int color) {
		if (null != mPaint) {
			mPaint.setColor(color);
			if (null != mIPenModel) {
				mIPenModel.setPaint(mPaint);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = onMeasureR(0, widthMeasureSpec);
		int height = onMeasureR(1, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	private boolean isFirstMove;
	/**
	 * type 0 is width, 1 is height. EXACTLY returns the spec size. Otherwise the bitmap size (or
	 * the stored size before a bitmap exists) is used plus padding, and the spec size is ignored,
	 * for example a 1080 bitmap with 10+10 padding gives 1100.
	 */
	public int onMeasureR(int type, int info) {
		int mode = MeasureSpec.getMode(info);
		int size = MeasureSpec.getSize(info);
		int out = 0;

		switch (mode) {
		case MeasureSpec.EXACTLY:
			out = size;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			if (type == 0) {
				out = mWidth;
				if (mBitmap != null) {
					out = mBitmap.getWidth();
				}
				out += getPaddingLeft() + getPaddingRight();
			} else if (type == 1) {
				out = mHeight;
				if (mBitmap != null) {
					out = mBitmap.getHeight();
				}
				out += getPaddingTop() + getPaddingBottom();
			}
			break;
		}

		return out;
	}

	private void initHandWrite() {
		mTracks = new short[2048];
		mCount = 0;
	}

	private void touch_start(float x, float y) {
		// The buffer is created lazily in case init failed. Points are recorded only in
		// handwriting mode while space remains, and any exception is swallowed.
		if (!mIsSlideInput && mTracks == null) {
			initHandWrite();
		}
		try {
			if (null !=  mIPenModel) {
				mIPenModel.startTouch(x, y);
			}
			if (!mIsSlideInput && mCount < mTracks.length) {
				mTracks[mCount++] = (short) x;
				mTracks[mCount++] = (short) y;
			}
		} catch (Exception e) {
		}
	}

	private void touch_move(float x, float y) {
		if(!mIsSlideInput && mTracks == null) {
			initHandWrite();
		}
		try {
			if(null !=  mIPenModel) {
				mIPenModel.moveTouch(x, y);
			}
			if (!mIsSlideInput && mCount < mTracks.length) {
				mTracks[mCount++] = (short) x;
				mTracks[mCount++] = (short) y;
			}
		} catch (Exception e) {
		}
	}

	//抬起手指，记录笔画结束标记
	private void touch_up() {
		if (!mIsSlideInput && mTracks == null) {
			initHandWrite();
		}
		try {
			if(null !=  mIPenModel) {
				mIPenModel.upTouch( mCanvas, mPaint);
			}

			position++;

			if (!mIsSlideInput && (mCount < mTracks.length)) {
				// (-1,0) marks the end of a stroke.
				mTracks[mCount++] = -1;
				mTracks[mCount++] = 0;
			}
			//记录上一次松开手写时间
			mLastUpTime = System.currentTimeMillis();
		} catch (Exception e) {
		}
	}

	/**
	 * 开始手写识别
	 *
	 * @param last  是否是最后一次调用识别
	 */
	@SuppressWarnings("static-access")
	private void recognize(boolean last) {

		//全屏手写如果没有移动，就清除起点，不做识别
		if (isFullHw && !isMove) {
			firstPoints[0] = -1;
			firstPoints[1] = -1;
			return;
		}
		// The check leaves room for the (-1,-1) terminator. Because mCount is even, mCount 2046
		// still fits; a full buffer of 2048 skips recognition.
		if (mCount >= mTracks.length) {
			if (last) {
				inKeyboardHw = false;
			}
			return;
		}
		// The terminator is written into a copy, so the shared buffer can keep taking strokes for
		// interim recognition.
		short[] data = mTracks.clone();

		int len = mCount;

		data[len++] = -1;
		data[len++] = -1;

		// On the final call, the previous uncommitted candidate is committed and onUp fires before
		// the new track is processed.
		if (last) {
			firstPoints[0] = -1;
			firstPoints[1] = -1;
			pinyinIME.commitPreCandidate(); //在core识别前提交上一次的未上屏候选
			if (null != callback) {
				callback.onUp();
			}
		}

		if (null == pinyinIME) {
			return;
		}
		// The terminated track, view size and a flag go to IMCoreService.a, with 1 for the final
		// call and 0 for interim ones. The loop is bounded by j(), reads entries with c(i), and
		// skips null or empty-text entries.
		IMCoreService.a(data, (short) getWidth(), (short) getHeight(),
                last ? 1 : 0);
		int count = IMCoreService.j();
		List<JavaCandidateData> candidateList = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			JavaCandidateData d = IMCoreService.c(i);
			if (null == d || (TextUtils.isEmpty(d.m_text))) {
				continue;
			}
			candidateList.add(d);
		}
		InputCandidate inputCandidate = new InputCandidate();
		inputCandidate.dataList = candidateList;
		pinyinIME.clearThinkBtn();
		pinyinIME.refreshInputData(inputCandidate,false,false,true);
		// The log gets the track up to and including the terminator, the top five candidates, the
		// intervals and the handwriting type; then the first candidate's text is committed.
		if (last) {
			LogInputUtil.INSTANCE.logHWInput(data, len, getWidth(),
					getHeight(), getLogCandidateString(inputCandidate.dataList),
					mTouchIntervalList.toString(),
					InputServiceHelper.getHwType());
			if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
				pinyinIME.commitDefaultCandidate(inputCandidate.dataList.get(0).m_text);
			}
            inKeyboardHw = false;
		}
	}

	/**
	 *  滑动输入点改变
	 * @param x
	 * @param y
	 * @param action  0=无效，1=按下，2=移动，3=放开，其他无效
	 */
	private void slideInput(int x, int y, int action) {
		if (null == pinyinIME) {
			return;
		}
		// Actions are 1 down, 2 move and 3 up. Candidates refresh only when the core reports it
		// handled the point. Composing text comes from i() when m() is true, else it is empty, and
		// up to 40 candidates from index 0 are fetched when j() is positive.
		boolean handled = PinyinCore.CoreProcessSlideKey(0, x, y, action);
		if (handled) {
			InputCandidate inputCandidate = new InputCandidate();
			if (IMCoreService.m()) {
				inputCandidate.composingString = IMCoreService.i();
			} else {
				inputCandidate.composingString = "";
			}

			if (IMCoreService.j() > 0) {
				JavaCandidateData[] candidatesList = PinyinCore.CoreGetCandidateArray(0, 40);
				if (candidatesList != null) {
					List<JavaCandidateData>  candidateList =  Arrays.asList(candidatesList);
					inputCandidate.dataList.clear();
					inputCandidate.dataList.addAll(candidateList);
				}
			}
            pinyinIME.clearThinkBtn();
			pinyinIME.refreshInputData(inputCandidate,false,false,false);
		}
	}

	/**
	 * Runs on the main looper and delivers the delayed single-tap click for full-screen mode.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
				case MSG_ONE_CLICK:
					if (null != callback){
						callback.onClick(true);
					}
					break;
			}
            super.handleMessage(msg);
        }
    };

	/**
	 * Formats at most the first five candidates as text:type inside a list string; seven
	 * candidates still log five.
	 */
	private String getLogCandidateString(List<JavaCandidateData> list) {
		List<String> resultList = new ArrayList<>();
		if (null != list) {
			for (int i = 0;i < list.size(); i++) {
				if (i >= 5) {
					break;
				}
				JavaCandidateData data = list.get(i);
				resultList.add(data.m_text + ":" + data.m_type);
			}
		}
		return resultList.toString();
	}

	/**
	 * Cancels pending recognition and clears the buffer and ink, so the strokes are discarded
	 * without being recognized.
	 */
	public void removeTouchTimer() {
		if(touchTimer != null) {
			touchTimer.removeTimer();
		}
		mCount = 0;
		reset();
	}

	/**
	 * 内部类 用来处理松开手指后的定时器
	 */
	class TouchTimer extends Handler implements Runnable {
		/**
		 * Lets removeTimer report whether a run was actually cancelled.
		 */
		private boolean mTimerPending = false;

		public TouchTimer() {
		}

		public void startTimer(long delayMillis) {
			// touchTimer is the only instance created, so this cancels any earlier post before
			// posting again; at most one run is ever queued.
			touchTimer.removeTimer();
			postDelayed(this, delayMillis);
			mTimerPending = true;
		}

		public boolean removeTimer() {
			if (mTimerPending) {
				mTimerPending = false;
				removeCallbacks(this);
				return true;
			}
			return false;
		}

		@Override
		public void run() {
			if (!mIsSlideInput) {
				recognize(true);
			}
			mCount = 0;
			reset();
			mTimerPending = false;
		}
	}

	/**
	 * 判断手指点击的点是否在view区域内
	 * 
	 * @param view
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isTouchPointInView(View view, int x, int y) {
		// Uses screen coordinates and inclusive edges; a view at (0,500) measuring 1080x600 still
		// contains y=1100.
		if (view == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		if (y >= top && y <= bottom && x >= left && x <= right) {
			return true;
		}
		return false;
	}

	public void setCallback(ClickCallBack callback) {
		this.callback = callback;
	}

	/**
	 * onUp fires before final recognition, onClick(true) for full-screen taps, and onMove for each
	 * full-screen move past the threshold.
	 */
	public interface ClickCallBack {
		void onUp();
		void onClick(boolean isFreedHw);
		void onMove();
	}
}
