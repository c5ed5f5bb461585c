/*
 * Immutable set of colours and flags that styles the membership screens, built through the nested
 * Builder and passed between Android components as a Parcelable. Builder defaults every colour to
 * 0, loginRequired to false and hasBtnBorder to true, and build() copies those values into the
 * final fields. writeToParcel and the Parcel constructor must list the same fields in the same
 * order; the icon drawable is not part of the parcel. EMPTY is a theme built with all Builder
 * defaults.
 */
package com.belrinix.membership.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

public class NewTheme implements Parcelable {

	/**
	 * The only non-final field; it is not written to a parcel, so a theme read back through
	 * CREATOR has a null icon.
	 */
	private Drawable iconDrawable;
	/**
	 * Colour fields hold packed ARGB ints; 0 means the Builder default was left in place, and only
	 * getTextHintColor() treats 0 as unset.
	 */
	@ColorInt
	private final int headerBackgroundColor;
	@ColorInt
	private final int bodyFontColor;
	@ColorInt
	private final int titleFontColor;
	@ColorInt
	private final int bgColor;
	@ColorInt
	private final int headerColor;
	@ColorInt
	private final int slideHeaderBackgroundColor;
	@ColorInt
	private final int slideHeaderFontColor;
	@ColorInt
	private final int slideHeaderLineColor;
	@ColorInt
	private final int slideCellBackgroundColor;
	@ColorInt
	private final int slideCellFontColor;
	@ColorInt
	private final int slideCellLineColor;
	@ColorInt
	private final int textHintColor;
	@ColorInt
	private final int txtFieldBgColor;

	@ColorInt
	private final int logoFilterColor;

	@ColorInt
	private final int menuCategoryBGColor;
	@ColorInt
	private final int menuCategoryFontColor;

	private final boolean loginRequired;
	private final boolean hasBtnBorder;


	/**
	 * Copies every Builder value, so setter calls made on the Builder after build() do not change
	 * a theme already built.
	 */
	private NewTheme(Builder builder){
		iconDrawable = builder.iconDrawable;
		menuCategoryBGColor = builder.menuCategoryBGColor;
		menuCategoryFontColor =  builder.menuCategoryFontColor;
		bodyFontColor = builder.bodyFontColor;
		bgColor = builder.bgColor;
		titleFontColor = builder.titleFontColor;
		headerBackgroundColor= builder.headerBackgroundColor;
		headerColor = builder.headerColor;
		slideHeaderBackgroundColor = builder.slideHeaderBackgroundColor;
		slideHeaderFontColor =  builder.slideHeaderFontColor;
		slideHeaderLineColor = builder.slideHeaderLineColor;
		slideCellBackgroundColor = builder.slideCellBackgroundColor;
		slideCellFontColor = builder.slideCellFontColor;
		slideCellLineColor = builder.slideCellLineColor;
		textHintColor = builder.textHintColor;
		loginRequired = builder.loginRequired;
		txtFieldBgColor = builder.txtFieldBgColor;
		logoFilterColor = builder.logoFilterColor;
		hasBtnBorder = builder.hasBtnBorder;
	}

	/**
	 * Returns the stored reference, which is null for EMPTY, for themes read from a parcel and
	 * when the Builder never received a drawable.
	 */
	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	/**
	 * This and the other colour getters return the stored value unchanged, 0 when the Builder
	 * never set it; getTextHintColor() is the one exception.
	 */
	@ColorInt
	public int getHeaderBackgroundColor(){
		return headerBackgroundColor;
	}

    @ColorInt
    public int getBodyFontColor(){
        return bodyFontColor;
    }

	@ColorInt
	public int getBgColor(){
		return bgColor;
	}

	@ColorInt
	public int getHeaderColor(){
		return headerColor;
	}

	@ColorInt
	public int getSlideHeaderBackgroundColor(){
		return slideHeaderBackgroundColor;
	}
	@ColorInt
	public int getSlideHeaderFontColor(){
		return slideHeaderFontColor;
	}

	@ColorInt
	public int getSlideHeaderLineColor(){
		return slideHeaderLineColor;
	}

	@ColorInt
	public int getSlideCellBackgroundColor(){
		return slideCellBackgroundColor;
	}

	@ColorInt
	public int getSlideCellFontColor(){
		return slideCellFontColor;
	}

	@ColorInt
	public int getSlideCellLineColor(){
		return slideCellLineColor;
	}

	@ColorInt
	public int getTitleFontColor(){
		return  titleFontColor;
	}

	@ColorInt
	public int getTextHintColor(){
		// 0 is taken as unset and replaced by the colour parsed from the hex string, so passing 0,
		// which is fully transparent black, also yields that fallback.
		return textHintColor != 0 ? textHintColor: Color.parseColor("#9f9f9f");
	}

	@ColorInt
	public int getMenuCategoryBGColor(){
		return menuCategoryBGColor;
	}


	@ColorInt
	public int getMenuCategoryFontColor(){
		return  menuCategoryFontColor;
	}

	@ColorInt
	public int getTxtFieldBgColor() {
		return txtFieldBgColor;
	}

	@ColorInt
	public int getLogoFilterColor() {
		return logoFilterColor;
	}

	public boolean isLoginRequired() {
		return loginRequired;
	}

	public boolean hasBtnBorder(){
		return hasBtnBorder;
	}

	/**
	 * Built from a fresh Builder, so it has all colours 0, no icon, loginRequired false and
	 * hasBtnBorder true; its getTextHintColor() returns the fallback colour.
	 */
	public static final NewTheme EMPTY = new NewTheme.Builder().build();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not read, so the output is the same for every call.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as read by NewTheme(Parcel)
		dest.writeInt(this.menuCategoryBGColor);
		dest.writeInt(this.bodyFontColor);
		dest.writeInt(this.menuCategoryFontColor);
		dest.writeInt(this.bgColor);
		dest.writeInt(this.titleFontColor);
		dest.writeInt(this.headerBackgroundColor);
		dest.writeInt(this.headerColor);
		dest.writeInt(this.slideHeaderBackgroundColor);
		dest.writeInt(this.slideHeaderFontColor);
		dest.writeInt(this.slideHeaderLineColor);
		dest.writeInt(this.slideCellBackgroundColor);
		dest.writeInt(this.slideCellFontColor);
		dest.writeInt(this.slideCellLineColor);
		dest.writeInt(this.textHintColor);
		dest.writeInt(txtFieldBgColor);
		dest.writeInt(logoFilterColor);
		// Booleans are written as one byte each, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		dest.writeByte((byte) (this.loginRequired ? 1 : 0));
		dest.writeByte((byte) (this.hasBtnBorder ? 1 : 0));
	}

	/**
	 * Reads the sixteen colour ints, then the two flag bytes, in the writer's order; since every
	 * colour slot is an int, a change in order would swap colours silently rather than fail.
	 */
	protected NewTheme(Parcel in) {
		this.menuCategoryBGColor = in.readInt();
		this.bodyFontColor = in.readInt();
		this.menuCategoryFontColor = in.readInt();
		this.bgColor = in.readInt();
		this.titleFontColor = in.readInt();
		this.headerBackgroundColor = in.readInt();
        this.headerColor = in.readInt();
		this.slideHeaderBackgroundColor = in.readInt();
		this.slideHeaderFontColor = in.readInt();
		this.slideHeaderLineColor = in.readInt();
		this.slideCellBackgroundColor = in.readInt();
		this.slideCellFontColor = in.readInt();
		this.slideCellLineColor = in.readInt();
		this.textHintColor = in.readInt();
		this.txtFieldBgColor = in.readInt();
		this.logoFilterColor = in.readInt();
		this.loginRequired = in.readByte() != 0;
		this.hasBtnBorder = in.readByte() != 0;
	}

	/**
	 * Used by Android to rebuild themes from a parcel; newArray only allocates an array of nulls.
	 */
	public static final Creator<NewTheme> CREATOR = new Creator<NewTheme>() {
		@Override
		public NewTheme createFromParcel(Parcel in) {
			return new NewTheme(in);
		}

		@Override
		public NewTheme[] newArray(int size) {
			return new NewTheme[size];
		}
	};


	/**
	 * Mutable and chainable: each setter stores its argument and returns this, so calls can be
	 * strung together before build(); colours never set stay 0.
	 */
	public static class Builder{
		@ColorInt
		private int headerBackgroundColor = 0;
		@ColorInt
		private int bodyFontColor = 0;
		@ColorInt
		private int titleFontColor = 0;
		@ColorInt
		private int bgColor = 0;
		@ColorInt
		private int menuCategoryBGColor = 0;
		@ColorInt
		private int menuCategoryFontColor = 0;
		@ColorInt
		private int headerColor = 0;
		@ColorInt
		private int slideHeaderBackgroundColor = 0;
		@ColorInt
		private int slideHeaderFontColor = 0;
		@ColorInt
		private int slideHeaderLineColor = 0;
		@ColorInt
		private int slideCellBackgroundColor = 0;
		@ColorInt
		private int slideCellFontColor = 0;
		@ColorInt
		private int slideCellLineColor = 0;
		@ColorInt
		private int textHintColor = 0;
		@ColorInt
		private int txtFieldBgColor = 0;
		@ColorInt
		private int logoFilterColor = 0;
		private boolean loginRequired = false;
		/**
		 * The only default that is true, so hasBtnBorder() reports true unless hasBtnBorder(false)
		 * is called.
		 */
		private boolean hasBtnBorder = true;

		private Drawable iconDrawable;

		/**
		 * May be called more than once; each call makes a new theme from the current values, and
		 * those themes share the same icon drawable reference.
		 */
		public NewTheme build(){
			return new NewTheme(this);
		}

		/**
		 * Stores the reference as given; null is accepted and leaves the theme without an icon.
		 */
		public Builder iconDrawable(Drawable drawable){
			this.iconDrawable = drawable;
			return this;
		}

		public Builder headerBackgroundColor(@ColorInt int headerBackgroundColor){
			this.headerBackgroundColor = headerBackgroundColor;
			return this;
		}

		public Builder bgColor(@ColorInt int bgColor){
			this.bgColor = bgColor;
			return this;
		}

		public Builder bodyFontColor(@ColorInt int bodyFontColor){
			this.bodyFontColor = bodyFontColor;
			return this;
		}

		public Builder titleFontColor(@ColorInt int titleFontColor){
			this.titleFontColor = titleFontColor;
			return this;
		}

		public Builder headerColor(@ColorInt int headerColor){
			this.headerColor = headerColor;
			return this;
		}

		public Builder slideHeaderBackgroundColor(@ColorInt int slideHeaderBackgroundColor){
			this.slideHeaderBackgroundColor = slideHeaderBackgroundColor;
			return this;
		}
		public Builder slideHeaderFontColor(@ColorInt int slideHeaderFontColor){
			this.slideHeaderFontColor = slideHeaderFontColor;
			return this;
		}

		public Builder slideHeaderLineColor(@ColorInt int slideHeaderLineColor){
			this.slideHeaderLineColor = slideHeaderLineColor;
			return this;
		}

		public Builder slideCellBackgroundColor(@ColorInt int slideCellBackgroundColor){
			this.slideCellBackgroundColor = slideCellBackgroundColor;
			return this;
		}
		public Builder slideCellFontColor(@ColorInt int slideCellFontColor){
			this.slideCellFontColor = slideCellFontColor;
			return this;
		}
		public Builder slideCellLineColor(@ColorInt int slideCellLineColor){
			this.slideCellLineColor = slideCellLineColor;
			return this;
		}
		/**
		 * Passing 0 here has the same effect as not calling it, because the getter substitutes its
		 * fallback colour.
		 */
		public Builder textHintColor(@ColorInt int textHintColor){
			this.textHintColor = textHintColor;
			return this;
		}

		public Builder loginRequired(boolean loginRequired){
			this.loginRequired = loginRequired;
			return this;
		}
		public Builder menuCategoryBGColor(@ColorInt int menuCategoryBGColor){
			this.menuCategoryBGColor = menuCategoryBGColor;
			return  this;
		}
		public Builder menuCategoryFontColor(@ColorInt int menuCategoryFontColor){
			this.menuCategoryFontColor = menuCategoryFontColor;
			return this;
		}

		public Builder hasBtnBorder(boolean hasBtnBorder){
			this.hasBtnBorder = hasBtnBorder;
			return this;
		}

		public Builder txtFieldBgColor(@ColorInt int txtFieldBgColor){
			this.txtFieldBgColor = txtFieldBgColor;
			return this;
		}

		public Builder logoFilterColor(@ColorInt int logoFilterColor) {
			this.logoFilterColor = logoFilterColor;
			return this;
		}
	}
}
