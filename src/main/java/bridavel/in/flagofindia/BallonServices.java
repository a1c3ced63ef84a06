/*
 * Runs a live wallpaper: the service reads the display size and hands out FlagEngine instances,
 * each of which loads and scales its bitmaps once, then redraws the scene about every 40 ms on the
 * service's Handler while visible. Each frame calls gameLogic to advance the counters, planes and
 * falling flowers, then paints background, smoke trails, planes, soldier, flag, fort and flowers
 * in that back-to-front order. gameInit rebuilds the planes and flowers from the current display
 * size and runs on construction and on each surface creation or change. A touch restarts the
 * soldier animation and, for four frames, lets flowers that fell past the bottom respawn above the
 * screen.
 */
package bridavel.in.flagofindia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Random;

public class BallonServices extends WallpaperService
{
	int frame_counter=0;
	int flag_counter=0;
	/**
	 * Starts above 4 so the soldier shows its last frame until a touch resets it to 0; drawFrame
	 * increments it once per frame, and gameLogic recycles flowers only while it is below 4.
	 */
	int army_counter=10;
	/**
	 * Display size in pixels, read in onCreate and again in every gameInit; positions and bitmap
	 * scaling are based on it.
	 */
	public int mMaxX;
	public int mMaxY;
	WindowManager mWinMgr;
	/**
	 * Created with the service, so it posts to the looper of the thread that builds the service,
	 * and frames run there.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate()
	{
		super.onCreate();
	    mWinMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
		mMaxX = mWinMgr.getDefaultDisplay().getWidth();  
		mMaxY =  mWinMgr.getDefaultDisplay().getHeight(); 
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine()
	{
		return new FlagEngine();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	class FlagEngine extends Engine
	{
		private final Paint mPaint = new Paint();

		private long mStartTime;
		// Bitmap
		private Context mContext;
		public Bitmap mImg_BG = null;
		public Bitmap mImg_Fort=null;
		/**
		 * Flag and smoke frames are picked by a counter modulo the array length, soldier frames by
		 * army_counter, and flowers by each Snow's imgNo modulo 4.
		 */
		public Bitmap mImg_Flag[];
		public Bitmap mImg_Soldier[];
    	public Bitmap mImg_Plane;
		public Bitmap mImg_Kesria[];
		public Bitmap mImg_White[];
		public Bitmap mImg_Green[];
    	public Bitmap mImg_Flower[];
    	
    	public Random mRand = new Random();
		/**
		 * Fifty flowers and three planes, replaced as whole arrays on every gameInit.
		 */
		public Snow[] mSnow;
		public Plane mPlane[];

		private final Runnable mDrawFrame = new Runnable()
		{
			public void run()
			{
				drawFrame();
			}
		};

		/**
		 * Gates rescheduling in drawFrame; cleared when the surface is destroyed so the loop
		 * stops.
		 */
		private boolean mVisible;

		FlagEngine()
		{
			super();

			// Create a Paint for drawing the bitmaps
			mPaint.setColor(0xffffffff);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(2);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStyle(Paint.Style.STROKE);
           
		mStartTime = SystemClock.elapsedRealtime();
			
		// load bitmap
		mImg_Flag= new Bitmap[5];
		mImg_BG = BitmapFactory.decodeResource(getResources(), R.drawable.background);
		mImg_Flag[0] = BitmapFactory.decodeResource(getResources(), R.drawable.flag_1);
		// Each flag frame is stretched to the full display size.
		mImg_Flag[0] = resizeImg(mImg_Flag[0], mMaxX, mMaxY);
		mImg_Flag[1] = BitmapFactory.decodeResource(getResources(), R.drawable.flag_2);
		mImg_Flag[1] = resizeImg(mImg_Flag[1], mMaxX, mMaxY);
		mImg_Flag[2] = BitmapFactory.decodeResource(getResources(), R.drawable.flag_3);
		mImg_Flag[2] = resizeImg(mImg_Flag[2], mMaxX, mMaxY);
		mImg_Flag[3] = BitmapFactory.decodeResource(getResources(), R.drawable.flag_4);
		mImg_Flag[3] = resizeImg(mImg_Flag[3], mMaxX, mMaxY);
		mImg_Flag[4] = BitmapFactory.decodeResource(getResources(), R.drawable.flag_5);
		mImg_Flag[4] = resizeImg(mImg_Flag[4], mMaxX, mMaxY);
		    
		 mImg_Fort = BitmapFactory.decodeResource(getResources(), R.drawable.fort);
			
		   mImg_Soldier= new Bitmap[5];
		    mImg_Soldier[0] = BitmapFactory.decodeResource(getResources(), R.drawable.soldier_1);
		    mImg_Soldier[1] = BitmapFactory.decodeResource(getResources(), R.drawable.soldier_2);
		    mImg_Soldier[2] = BitmapFactory.decodeResource(getResources(), R.drawable.soldier_3);
		    mImg_Soldier[3] = BitmapFactory.decodeResource(getResources(), R.drawable.soldier_4);
		    mImg_Soldier[4] = BitmapFactory.decodeResource(getResources(), R.drawable.soldier_5);
		    
		    mImg_Plane = BitmapFactory.decodeResource(getResources(), R.drawable.plane);
		
		    mImg_Kesria= new Bitmap[3];
		    mImg_White= new Bitmap[3];
		    mImg_Green = new Bitmap[3];
		    
		    mImg_Kesria[0] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_1);
		    mImg_Kesria[1] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_2);
		    mImg_Kesria[2] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_3);
		    
		    
		    mImg_White[0] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_4);
		    mImg_White[1] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_5);
		    mImg_White[2] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_6);
		        
		    mImg_Green[0] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_7);
		    mImg_Green[1] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_8);
		    mImg_Green[2] = BitmapFactory.decodeResource(getResources(), R.drawable.smoke_9);
		       
		      mImg_Flower= new Bitmap[4];
			    mImg_Flower[0] = BitmapFactory.decodeResource(getResources(), R.drawable.flower_1);
			    mImg_Flower[1] = BitmapFactory.decodeResource(getResources(), R.drawable.flower_2);
			    mImg_Flower[2] = BitmapFactory.decodeResource(getResources(), R.drawable.flower_3);
			    mImg_Flower[3] = BitmapFactory.decodeResource(getResources(), R.drawable.flower_2);
			        
			    // Must run before any drawFrame, since drawFrame and gameLogic dereference mPlane
			    // and mSnow.
			    gameInit();
								
			// Scaled after gameInit, so it uses the display size gameInit just read.
			mImg_BG = resizeImg(mImg_BG, mMaxX, mMaxY);
		
		}


		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);

			// By default we don't get touch events, so enable them.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// Drops any pending frame so the Runnable does not draw after the engine is gone.
			mHandler.removeCallbacks(mDrawFrame);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			mVisible = visible;
			// Drawing once restarts the loop, because drawFrame reposts itself only while mVisible
			// is true.
			if (visible)
			{
				drawFrame();
			} else
			{
				mHandler.removeCallbacks(mDrawFrame);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			// gameInit takes the size from the default display rather than from width and height,
			// then the new layout is drawn at once.
			gameInit();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			  gameInit();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawFrame);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset)
		{
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
		
			{
				// Only the press resets the counter; moves and releases leave it alone.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					army_counter=0;
				}
			}

			super.onTouchEvent(event);
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly by
		 * posting a delayed Runnable. You can do any drawing you want in here.
		 */
		void drawFrame()
		{
			final SurfaceHolder holder = getSurfaceHolder();

			 Canvas c = null;
			try
			{
				// lockCanvas may return null when the surface is not ready; the frame is then
				// skipped but still rescheduled while visible.
				c = holder.lockCanvas();
				if (c != null)
				{
	                     
					gameLogic();
                     
					// Centres the background; while the display size is unchanged since scaling,
					// both offsets are 0.
					c.drawBitmap(mImg_BG, mMaxX / 2 - mImg_BG.getWidth() / 2, mMaxY / 2 - mImg_BG.getHeight() / 2, mPaint);
					
					
					// frame_counter%3 cycles the smoke frames. All three trails take their offset from
					// mImg_Kesria's size, so they line up only while the smoke bitmaps share that
					// size.
					c.drawBitmap(mImg_Kesria[frame_counter%3],mPlane[0].x+(mImg_Kesria[frame_counter%3].getWidth()/2)+10, mPlane[0].y-mImg_Kesria[frame_counter%3].getHeight()/2+(mImg_Plane.getHeight()/2), mPaint);
					c.drawBitmap(mImg_White[frame_counter%3],mPlane[1].x+(mImg_Kesria[frame_counter%3].getWidth()/2)+10, mPlane[1].y-mImg_Kesria[frame_counter%3].getHeight()/2+(mImg_Plane.getHeight()/2), mPaint);
					c.drawBitmap(mImg_Green[frame_counter%3],mPlane[2].x+(mImg_Kesria[frame_counter%3].getWidth()/2)+10, mPlane[2].y-mImg_Kesria[frame_counter%3].getHeight()/2+(mImg_Plane.getHeight()/2), mPaint);
					
					for(int aa=0;aa<mPlane.length;aa++)
					{
						c.drawBitmap(mImg_Plane, mPlane[aa].x, mPlane[aa].y, mPaint);
					}
					// Above 4 the soldier holds frame 4; after a touch it steps through frames 0
					// to 4 on consecutive frames, e.g. army_counter 2 draws soldier_3.
					if(army_counter>4){
						c.drawBitmap(mImg_Soldier[4],(mMaxX-mImg_Soldier[0].getWidth()),(mMaxY-mImg_Soldier[0].getHeight()), mPaint);
					}
					else
					{
						for(int aa=0;aa<mImg_Soldier.length;aa++)
						{
							c.drawBitmap(mImg_Soldier[army_counter%mImg_Soldier.length],(mMaxX-mImg_Soldier[0].getWidth()),(mMaxY-mImg_Soldier[0].getHeight()), mPaint);
						}
					}
					// Incremented after drawing, so the first frame after a touch uses index 0.
					army_counter++;
					for(int aa=0;aa<mImg_Flag.length;aa++)
					{
						// flag_counter advances every second frame, so each image stays for two
						// frames and the five-image cycle repeats every ten frames, about 400 ms
						// at 40 ms per frame.
						c.drawBitmap(mImg_Flag[flag_counter%mImg_Flag.length],10,mMaxY-mImg_Flag[0].getHeight(), mPaint);
					}
					c.drawBitmap(mImg_Fort,0,mMaxY-mImg_Fort.getHeight(), mPaint);
					// The fort bitmap is drawn twice side by side from the left edge, along the
					// bottom.
					c.drawBitmap(mImg_Fort,mImg_Fort.getWidth(),mMaxY-mImg_Fort.getHeight(), mPaint);
					for (int i = 0; i < mSnow.length; ++i)
					{
						c.drawBitmap(mImg_Flower[mSnow[i].imgNo%4],mSnow[i].x, mSnow[i].y, mPaint);
					}
					
				}
			} finally
			{
				// Unlocking in finally posts the canvas even if drawing throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawFrame);
			// The removal above keeps at most one frame pending when drawFrame is also called from
			// the visibility, surface and offset callbacks.
			if (mVisible)
			{
				// A 40 ms delay gives at most about 25 frames per second, since drawing time adds
				// to it.
				mHandler.postDelayed(mDrawFrame, 40);
			}
		}
		void gameLogic()
		{
			frame_counter++;
			if(frame_counter%2==0)
			{
			 flag_counter++;
			}
			for(int aa=0;aa<mPlane.length;aa++)
			{
				// Planes move left by vx every frame.
				mPlane[aa].x=mPlane[aa].x-mPlane[aa].vx;
				// The reset waits for mPlane[2], which starts furthest right, to pass 350 px
				// beyond the left edge.
				if (mPlane[2].x < -350)
				{
					// the reset reuses the outer index, so it also ends the outer loop
					for (aa = 0; aa < mPlane.length; aa++)
					{
						// Same start layout as gameInit: on a 1080x1920 display x is 1080, 1110,
						// 1140 and y is 960, 1040, 1120.
						mPlane[aa].set(mMaxX+aa*30, mMaxY/2+(aa*80), 3, 0);
					}
				}
			}
				for (int i = 0; i < mSnow.length; ++i)
				{
					// Flowers fall by vy each frame; outside the four frames after a touch they
					// are not recycled, so once past the bottom they stay off screen.
					mSnow[i].y = mSnow[i].y + mSnow[i].vy;
					if (army_counter < 4)
					{
						if (mSnow[i].y > mMaxY)
						{
							// Respawns up to mMaxY px above the top at a random x below mMaxX -
							// 10, with a speed from 6 up to but not including 7.
							mSnow[i].y = -Math.abs(mRand.nextInt() % mMaxY);
							mSnow[i].x = Math.abs(mRand.nextInt())% (mMaxX - 10);
							mSnow[i].vy = Math.abs(mRand.nextFloat()) + 6;
						}
					}
					
				}
		}
			/**
			 * Stretches to exactly newWidth by newHeight without keeping the aspect ratio; e.g.
			 * 540x960 to 1080x1920 scales both axes by 2.0, and the zero rotation leaves the
			 * matrix unchanged.
			 */
			Bitmap resizeImg(Bitmap bitmapOrg, int newWidth, int newHeight) {
				int width = bitmapOrg.getWidth();
				int height = bitmapOrg.getHeight();

				// calculate the scale
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;

				// create a matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scaleWidth, scaleHeight);
				// rotate the Bitmap
				matrix.postRotate(0);
				// recreate the new Bitmap
				return Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix,true);
			}
			

			public void gameInit() {
				// Re-read on every call so the layout follows the current display, while the frame
				// counters keep their values.
				mMaxX= mWinMgr.getDefaultDisplay().getWidth();  
				mMaxY=  mWinMgr.getDefaultDisplay().getHeight(); 
				mPlane= new Plane[3];
				for(int aa=0;aa<mPlane.length;aa++)
				{
					mPlane[aa]= new Plane();
					// Planes start just past the right edge, 30 px apart in x and 80 px apart in y
					// from the vertical centre down.
					mPlane[aa].set(mMaxX+aa*30,mMaxY/2+(aa*80), 3, 0);
				}
			    final int mSnowNo=50;
				mSnow = new Snow[mSnowNo];
				float y = 0;
				float vy = 0;
				int x = 0;
				for (int i = 0; i < mSnowNo; ++i) {
					mSnow[i] = new Snow();
					x = Math.abs(mRand.nextInt())
							% (mMaxX - 10);
					// Flowers start stacked above the screen mMaxY/50 apart: on a 1920 px display
					// the first is at -38.4 and the fiftieth at -1920, so they enter one after
					// another.
					y -= (float) mMaxY / mSnowNo;
					
					vy = Math.abs(mRand.nextFloat()) + 6;
					// imgNo is x%4, so each flower's image follows from its random start column.
					mSnow[i].set(x, y, 0, vy,x%4);
				}
			}
	}
}
