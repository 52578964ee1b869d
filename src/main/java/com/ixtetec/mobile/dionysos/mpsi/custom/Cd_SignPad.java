/*
 * A dialog that hosts a SignView drawing surface. Clear erases the strokes. OK refuses an empty
 * signature, otherwise renders the view into a fixed-size bitmap, writes it as PNG, and passes the
 * file path to the host through Icd_Sign. The same path is overwritten on every signature.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Sign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad. OK saves the signature as <external storage>/DCIM/SPAY_LAST_SIGN_BITMAP.png, 360 x
 * 213 px black on white (the receipt image is 360 px wide and keeps 213 px for it; the printers
 * print the same file), then hands the hosting Activity that path. There is no cancel: the payment
 * goes on only after the signature, so back does nothing.
 */
public class Cd_SignPad extends Cd_Base implements View.OnClickListener{

	public static final int SIGN_WIDTH = 360;
	public static final int SIGN_HEIGHT = 213;

	SignView _signView;

	public Cd_SignPad(Context context) {
		super(context);
		// Back and touches outside the dialog cannot close it, so only OK ends the dialog.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_signpad);
		_signView = new SignView(_context);
		((FrameLayout)findViewById(R.id.lay_cd_signpad)).addView(_signView);
		findViewById(R.id.btn_cd_signpad_ok).setOnClickListener(this);
		findViewById(R.id.btn_cd_signpad_clear).setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cd_signpad_clear){
			// Resetting the path and redrawing leaves only the white background.
			_signView._path.reset();
			_signView.invalidate();
			return;
		}
		if(_signView._path.isEmpty()){
			Toast.makeText(_context, R.string.cd_signpad_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png";
		Bitmap bitmap = Bitmap.createBitmap(SIGN_WIDTH, SIGN_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Maps the on-screen view onto the bitmap. For example, a view 1080 px wide is 1080 * 213
		// / 360 = 639 px high, so both axes scale by 1/3 and strokes keep their shape.
		canvas.scale((float)SIGN_WIDTH / _signView.getWidth(), (float)SIGN_HEIGHT / _signView.getHeight());
		// draw() paints the white background as well as the path, so the PNG is black on white and
		// not transparent.
		_signView.draw(canvas);
		try {
			// The directory is created first, so the first save works even if DCIM does not exist
			// yet.
			new File(path).getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			// A failed write is only logged, and the path is still handed to the host below.
			e.printStackTrace();
		}
		Icd_Sign Ic = (Icd_Sign) ((Activity)_context);
		Ic.onSignPadReturn(path);
		dismiss();
	}

	/** Drawing surface in the saved image's proportions. */
	static class SignView extends View {
		Path _path = new Path();
		Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignView(Context context) {
			super(context);
			_paint.setColor(Color.BLACK);
			_paint.setStyle(Paint.Style.STROKE);
			// The stroke is 5 px on screen and is scaled with the canvas when saved.
			_paint.setStrokeWidth(5);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The height follows the width in the 213:360 ratio, so the scaling in onClick is the
			// same on both axes.
			setMeasuredDimension(width, width * SIGN_HEIGHT / SIGN_WIDTH);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(_path, _paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new stroke at the touch point. Every other action, including
			// MOVE and UP, draws a line to the current point.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				_path.moveTo(event.getX(), event.getY());
			else
				_path.lineTo(event.getX(), event.getY());
			invalidate();
			// Returning true claims the gesture, so the view keeps receiving its MOVE and UP
			// events.
			return true;
		}
	}
}
