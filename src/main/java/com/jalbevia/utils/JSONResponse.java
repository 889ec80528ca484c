/*
 * Holds a design made of a background image plus lists of clip-art and text-art items, all as one
 * Serializable object graph. Bitmaps are not kept as Bitmap objects but as the byte arrays
 * returned by AISPreference's serializeBitmap. They are rebuilt through deserializeBitmap on each
 * read, so every bitmap accessor needs a Context. The two static factories build entities with
 * fixed starting values. Each entity keeps its layout in a RelativeLayoutParams wrapper around a
 * RelativeLayout.LayoutParams, and exposes its int flip and underline flags as booleans that are
 * true only for the value 1.
 */
package com.jalbevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.asipreference.AISPreference;

import java.io.Serializable;
import java.util.List;

public class JSONResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String background;
	/**
	 * Background image in the byte form returned by serializeBitmap; while it is null,
	 * getBackground(Context) returns null.
	 */
	private byte[] bitmap;
	private List<ClipArtEntity> ClipArt;
	private List<TextArtEntity> TextArt;
	
	/**
	 * Builds a clip-art entity at position (2, 2), 50 by 50, unrotated and unflipped, with alpha
	 * 255, effectId -1, an empty color, not editable and without layout params, so getParams
	 * returns null until setParams is called.
	 */
	public static ClipArtEntity getDefaultClipArt(String url){
		// ClipArtEntity is a non-static inner class, so a throwaway JSONResponse is created as its
		// enclosing instance; Java serialization writes that enclosing object along with the
		// entity.
		ClipArtEntity clipArtEntity = new JSONResponse().new ClipArtEntity();
		clipArtEntity.x_position = 2;
		clipArtEntity.y_position = 2;
		clipArtEntity.width = 50;
		clipArtEntity.height = 50;
		clipArtEntity.rotation = 0;
		clipArtEntity.color = "";
		clipArtEntity.alpha = 255;
		clipArtEntity.flip = 0;
		clipArtEntity.effectId = -1;
		clipArtEntity.url = url;
		clipArtEntity.isEditable = false;
		clipArtEntity.params = null;
		
		return clipArtEntity;
	}
	
	/**
	 * Builds a text-art entity at (5, 5), 50 wide and 30 high, with placeholder text, black color
	 * and centered gravity. Border, style, gradient and shadow colors start as empty strings, and
	 * border width and shadow values start at zero.
	 */
	public static TextArtEntity getDefaultTextArt(String fontName){
		TextArtEntity textArtEntity = new JSONResponse().new TextArtEntity();
		textArtEntity.x_position = 5;
		textArtEntity.y_position = 5;
		textArtEntity.width = 50;
		textArtEntity.height = 30;
		textArtEntity.rotation = 0;
		textArtEntity.font = fontName;
		textArtEntity.text = "Double tap to edit";
		textArtEntity.color = "#000000";
		textArtEntity.border_color = "";
		textArtEntity.border_width = 0;
		textArtEntity.style = "";
		textArtEntity.alpha = 255;
		textArtEntity.gradient_start_color = "";
		textArtEntity.gradient_end_color = "";
		textArtEntity.shadow_radius = 0f;
		textArtEntity.shadow_x_offset = 0f;
		textArtEntity.shadow_y_offset = 0f;
		textArtEntity.shadow_color = "";
		textArtEntity.underline = 0;
		textArtEntity.flip = 0;
		textArtEntity.params = null;
		textArtEntity.gravity = Gravity.CENTER;
		
		return textArtEntity;
	}
	
	/**
	 * Position and size have getters but no setters here, so they keep the values placed in the
	 * fields by the factory or by code filling the fields directly.
	 */
	public class ClipArtEntity implements Serializable{
		private static final long serialVersionUID = 1L;
		private String no;
		private float x_position;
		private float y_position;
		private float width;
		private float height;
		private float rotation;
		private String color;
		private int alpha;
		private int flip;
		private int effectId;
		private boolean isEditable;
		private String url;
		private byte[] BITMAP;
		/**
		 * Unlike the other fields this one is package-private, so classes in the same package can
		 * read or replace the wrapper directly.
		 */
		RelativeLayoutParams params;
		
		public boolean getEditable() {
			return isEditable;
		}
		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
		}
		public void flip() {
			// Toggles between 0 and 1; any value other than 0 becomes 0, so a stored 2 turns into
			// 0, not 1.
			flip = (flip==0)?1:0;
		}
		public String getNo() {
			return no;
		}
		public void setNo(String no) {
			this.no = no;
		}
		public float getX_position() {
			return x_position;
		}
		public float getY_position() {
			return y_position;
		}
		public float getWidth() {
			return width;
		}
		public float getHeight() {
			return height;
		}
		public float getRotation() {
			return rotation;
		}
		public void setRotation(float rotation) {
			this.rotation = rotation;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public int getEffectId() {
			return effectId;
		}
		public void setEffectId(int effectId) {
			this.effectId = effectId;
		}
		public int getAlpha() {
			return alpha;
		}
		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}
		public boolean getFlip() {
			// True only for exactly 1; after a toggle from 0 this gives true, and a stored 2 gives
			// false.
			return flip==1;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		public void setBitmap(Context context,Bitmap BITMAP) {
			// Each call serializes the bitmap again and replaces the stored bytes; the Bitmap
			// object itself is not kept.
			this.BITMAP = AISPreference.getInstance(context).serializeBitmap(BITMAP);
		}
		public Bitmap getBitmap(Context context) {
			// A new Bitmap is decoded from the stored bytes on every call, so repeated calls
			// return separate objects.
			return this.BITMAP==null?null:AISPreference.getInstance(context).deserializeBitmap(this.BITMAP);
		}
		public RelativeLayout.LayoutParams getParams() {
			return params==null?null:params.getLayoutParams();
		}
		public void setParams(RelativeLayout.LayoutParams params) {
			// Every call replaces any earlier wrapper with a new one, even for a null argument;
			// after that, the null check in getParams no longer applies and the result comes from
			// the wrapper.
			this.params = new RelativeLayoutParams();
			this.params.setLayoutParams(params);
		}
	}
	
	/**
	 * Works like ClipArtEntity for position, size, flip and layout params. The number field has a
	 * getter but no setter here.
	 */
	public class TextArtEntity implements Serializable{
		private static final long serialVersionUID = 1L;
		private String no;
		private float x_position;
		private float y_position;
		private float height;
		private float width;
		private float rotation;
		private String text;
		private String color;
		private String font;
		private String border_color;
		private float border_width;
		private int alpha;
		private String style;
		private String gradient_start_color;
		private String gradient_end_color;
		private float shadow_radius;
		private float shadow_x_offset;
		private float shadow_y_offset;
		private String shadow_color;
		private int underline;
		private int flip;
		private int gravity;
		private RelativeLayoutParams params;
		
		public void flip() {
			flip = (flip==0)?1:0;
		}
		public String getNo() {
			return no;
		}
		public float getX_position() {
			return x_position;
		}
		public float getY_position() {
			return y_position;
		}
		public float getWidth() {
			return width;
		}
		public float getHeight() {
			return height;
		}
		public float getRotation() {
			return rotation;
		}
		public void setRotation(float rotation) {
			this.rotation = rotation;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getFont() {
			return font;
		}
		public void setFont(String font) {
			this.font = font;
		}
		public String getBorder_color() {
			return border_color;
		}
		public void setBorder_color(String border_color) {
			this.border_color = border_color;
		}
		public float getBorder_width() {
			return border_width;
		}
		public void setBorder_width(float border_width) {
			this.border_width = border_width;
		}
		public int getAlpha() {
			return alpha;
		}
		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}
		public String getStyle() {
			return style;
		}
		public void setStyle(String style) {
			this.style = style;
		}
		public String getGradient_start_color() {
			return gradient_start_color;
		}
		public void setGradient_start_color(String gradient_start_color) {
			this.gradient_start_color = gradient_start_color;
		}
		public String getGradient_end_color() {
			return gradient_end_color;
		}
		public void setGradient_end_color(String gradient_end_color) {
			this.gradient_end_color = gradient_end_color;
		}
		public float getShadow_radius() {
			return shadow_radius;
		}
		public void setShadow_radius(float shadow_radius) {
			this.shadow_radius = shadow_radius;
		}
		public float getShadow_x_offset() {
			return shadow_x_offset;
		}
		public void setShadow_x_offset(float shadow_x_offset) {
			this.shadow_x_offset = shadow_x_offset;
		}
		public float getShadow_y_offset() {
			return shadow_y_offset;
		}
		public void setShadow_y_offset(float shadow_y_offset) {
			this.shadow_y_offset = shadow_y_offset;
		}
		public String getShadow_color() {
			return shadow_color;
		}
		public void setShadow_color(String shadow_color) {
			this.shadow_color = shadow_color;
		}
		public boolean getUnderline() {
			// True only for exactly 1, so setUnderline(2) makes this return false.
			return underline==1;
		}
		public void setUnderline(int underline) {
			this.underline = underline;
		}
		public boolean getFlip() {
			return flip==1;
		}
		public RelativeLayout.LayoutParams getParams() {
			return params==null?null:params.getLayoutParams();
		}
		public void setParams(RelativeLayout.LayoutParams params) {
			// As in ClipArtEntity, a new wrapper replaces the old one on each call.
			this.params = new RelativeLayoutParams();
			this.params.setLayoutParams(params);
		}
		public int getGravity() {
			return gravity;
		}
		public void setGravity(int gravity) {
			this.gravity = gravity;
		}
	}

	public String getBackground() {
		return background;
	}

	/**
	 * Writes only the byte field; the String returned by getBackground() is a separate value and
	 * is not changed here.
	 */
	public void setBackground(Context context,Bitmap BITMAP) {
		this.bitmap = AISPreference.getInstance(context).serializeBitmap(BITMAP);
	}
	
	public Bitmap getBackground(Context context) {
		return this.bitmap==null?null:AISPreference.getInstance(context).deserializeBitmap(this.bitmap);
	}

	public List<ClipArtEntity> getClipArt() {
		return ClipArt;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getClipArt; the same holds for setTextArt.
	 */
	public void setClipArt(List<ClipArtEntity> ClipArt) {
		this.ClipArt = ClipArt;
	}

	public List<TextArtEntity> getTextArt() {
		return TextArt;
	}

	public void setTextArt(List<TextArtEntity> TextArt) {
		this.TextArt = TextArt;
	}
}
