/*
 * Binds menu entries to side-menu rows that show only an icon and a name. It resolves icons the
 * same way as the menu button adapter: IMAGE_ID is taken as a drawable name, and when that fails a
 * stock button is chosen by MENU_TYPE. Entries whose ENABLE_CD is "0" are drawn with a grayscale
 * filter that is built once in the constructor.
 */
package com.ixtetec.mobile.dionysos.mpsi.ul.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Menu;

import java.util.ArrayList;

public class ul_menu_side_item_adapter extends BaseAdapter 
{

	Activity _context;
	LayoutInflater _inflater;
	ArrayList<Entity_Menu> _entity;
	/**
	 * Saturation-0 colour filter shared by every row to gray out disabled entries.
	 */
	ColorMatrixColorFilter _filterGrayScale;
	
	public ul_menu_side_item_adapter(Activity context, ArrayList<Entity_Menu> entity)
	{
		_context = context;
		_entity = entity;

		_inflater = (LayoutInflater)_context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		ColorMatrix cmSaturationZero = new ColorMatrix();
		cmSaturationZero.setSaturation(0);
		_filterGrayScale = new ColorMatrixColorFilter(cmSaturationZero);
		
	}
	
	@Override
	public int getCount() {
		return _entity.size();
	}

	@Override
	public Object getItem(int position) {
		return _entity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView == null )
		{
			// A recycled row is rebound in place, and a new one is inflated only when none is
			// offered. attachToRoot is false so the list can add the row itself.
			convertView = _inflater.inflate( R.layout.ul_menu_side_item, parent, false );
		}
	
		TextView txt_MENU_NM = (TextView) convertView.findViewById(R.id.txt_ul_menu_side_item_MENU_NM);
		ImageView img_MENU_IMG = (ImageView) convertView.findViewById(R.id.img_ul_menu_side_item_MENU_IMG);
	
		Resources res = _context.getResources();
		int id = 0;
		
		//MENU_TYPE: 0=폴더;1=프로그램;""=시스템버튼
		try {
			// An unknown drawable name yields id 0, and getDrawable(0) throws
			// Resources.NotFoundException, which selects a fallback icon by MENU_TYPE.
			id = res.getIdentifier(_entity.get(position).getIMAGE_ID(), "drawable", _context.getPackageName());
			img_MENU_IMG.setImageDrawable(res.getDrawable(id));
		} catch(Resources.NotFoundException e)
		{
			if (_entity.get(position).getMENU_TYPE().equals("")) {
				img_MENU_IMG.setImageDrawable(res.getDrawable(R.drawable.system_button));
			} else if (_entity.get(position).getMENU_TYPE().equals("0")) {
				img_MENU_IMG.setImageDrawable(res.getDrawable(R.drawable.folder_button));
			} else {
				img_MENU_IMG.setImageDrawable(res.getDrawable(R.drawable.program_button));
			}
		}
		// The filter is reset to null for enabled entries, because a recycled row may still hold
		// the grayscale filter from a disabled one.
		if(_entity.get(position).getENABLE_CD().equals("0"))
			img_MENU_IMG.setColorFilter(_filterGrayScale);
		else
			img_MENU_IMG.setColorFilter(null);
		
		txt_MENU_NM.setText(_entity.get(position).getMENU_NM());
			
		
		return convertView;
	}

}
