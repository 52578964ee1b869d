/*
 * Binds menu entries to buttons that show an icon, a title, a description and a folder badge. Each
 * icon is looked up by treating the entry's IMAGE_ID as a drawable name in the app package. When
 * no such drawable exists, a stock button chosen by MENU_TYPE is used instead. Entries whose
 * ENABLE_CD is "0" get a grayscale filter, which is built once and shared by every row.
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

public class ul_menu_button_adapter extends BaseAdapter {
	ArrayList<Entity_Menu> _entity_Menus;
	
	Activity _context;
	LayoutInflater _inflater;
	/**
	 * Created in the constructor from a ColorMatrix with saturation 0, which maps each pixel to
	 * its gray value. One instance serves all rows.
	 */
	ColorMatrixColorFilter _filterGrayScale;
	
	public ul_menu_button_adapter(Activity context, ArrayList<Entity_Menu> entity_Menus)
	{
		_context = context;
		_entity_Menus = entity_Menus;

		_inflater = (LayoutInflater)_context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		ColorMatrix cmSaturationZero = new ColorMatrix();
		cmSaturationZero.setSaturation(0);
		_filterGrayScale = new ColorMatrixColorFilter(cmSaturationZero);
		
	}
	@Override
	public int getCount() 
	{
		return _entity_Menus.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return _entity_Menus.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = null;
		
		if( convertView == null )
		{
			row = _inflater.inflate( R.layout.ul_menu_button, parent, false );
		}
		else
		{
			row = convertView;
		}
		
		ImageView iv = (ImageView) row.findViewById(R.id.imgMenu);
		TextView tv = (TextView) row.findViewById(R.id.txtMenu);
		TextView descr = (TextView) row.findViewById(R.id.txtDescr);
		ImageView img_isfolder = (ImageView) row.findViewById(R.id.img_isfolder);
		
		Resources res = _context.getResources();
		int id = 0;
		
		//MENU_TYPE: 0=폴더;1=프로그램;""=시스템버튼
		try {
			// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
			// Resources.NotFoundException, so a missing or misspelled IMAGE_ID lands in the
			// fallback branch below.
			id = res.getIdentifier(_entity_Menus.get(position).getIMAGE_ID(), "drawable", _context.getPackageName());
			iv.setImageDrawable(res.getDrawable(id));
		} catch(Resources.NotFoundException e)
		{
			// Example: a missing image with MENU_TYPE "0" gets folder_button. Any type other than
			// "" or "0" gets program_button.
			if (_entity_Menus.get(position).getMENU_TYPE().equals("")) {
				iv.setImageDrawable(res.getDrawable(R.drawable.system_button));
			} else if (_entity_Menus.get(position).getMENU_TYPE().equals("0")) {
				iv.setImageDrawable(res.getDrawable(R.drawable.folder_button));
			} else {
				iv.setImageDrawable(res.getDrawable(R.drawable.program_button));
			}
		}
		// The filter is cleared explicitly for enabled entries because a recycled row may still
		// carry the grayscale filter from a disabled entry it showed before.
		if(_entity_Menus.get(position).getENABLE_CD().equals("0"))
			iv.setColorFilter(_filterGrayScale);
		else
			iv.setColorFilter(null);
		
		// Visibility is set in both directions for the same reason: a reused row could otherwise
		// keep a folder badge from an earlier entry.
		if (_entity_Menus.get(position).getMENU_TYPE().equals("0"))
			img_isfolder.setVisibility(View.VISIBLE);
		else
			img_isfolder.setVisibility(View.GONE);
		
		tv.setText(_entity_Menus.get(position).getMENU_NM());
		descr.setText(_entity_Menus.get(position).getDESCR());
		 
		return row;
		
	}

}
