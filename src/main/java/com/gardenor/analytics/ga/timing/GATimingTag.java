/*
 * Builds a Google Analytics timing hit from a category, variable name, long value and optional
 * label, then sends it through the tracker inherited from GATag. Callers either chain
 * GATimingTag.Builder and call its tag(), or build() and call tag() on the result. As a
 * Parcelable, the four timing fields are written after the superclass's own parcel data.
 */
package com.gardenor.analytics.ga.timing;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.gardenor.analytics.ga.Category;
import com.gardenor.analytics.ga.GABuilder;
import com.gardenor.analytics.ga.GATag;

public class GATimingTag extends GATag {
	public String name, label, category;
	public long value;

	public GATimingTag(Builder builder) {
		super(builder);

		category = builder.category;
		value = builder.value;
		name = builder.name;
		label = builder.label;
	}

	@Override
	public void tag() {
		super.tag();

		HitBuilders.TimingBuilder tb = new HitBuilders.TimingBuilder().setCategory(category).setValue(value).setVariable(name);
		// The name field becomes the timing variable; a label is only added when it is non-empty,
		// so both null and an empty label leave it off the hit.
		if ( !TextUtils.isEmpty(label)) {
			tb.setLabel(label);

		}
		// Copies each inherited custom dimension and metric by index; metric values go through
		// floatValue(), so large long metrics lose precision.
		if (customDimens.size() > 0) {
			for (int i = 0; i < customDimens.size(); i++) {
				tb.setCustomDimension(customDimens.keyAt(i), customDimens.valueAt(i));
			}
		}
		if (metrics.size() > 0) {
			for (int i = 0; i < metrics.size(); i++) {
				tb.setCustomMetric(metrics.keyAt(i), metrics.valueAt(i).floatValue());
			}
		}
		getTracker().send(tb.build());
	}

	public static final Parcelable.Creator<GATimingTag> CREATOR = new Parcelable.Creator<GATimingTag>() {
		@Override
		public GATimingTag createFromParcel(Parcel in) {
			return new GATimingTag(in);
		}

		@Override
		public GATimingTag[] newArray(int size) {
			return new GATimingTag[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(category);
		dest.writeLong(value);
		dest.writeString(name);
		dest.writeString(label);
	}

	/**
	 * Reads fields in the order writeToParcel wrote them, after super(in) has consumed the base
	 * fields; reordering either side shifts every field.
	 */
	protected GATimingTag(Parcel in) {
		super(in);

		this.category = in.readString();
		this.value = in.readLong();
		this.name = in.readString();
		this.label = in.readString();
	}

	public static class Builder extends GABuilder {
		private String category, label;
		private long value;
		private String name;

		public Builder(String specificTrackerId, String category, String name, long value) {
			super(specificTrackerId);
			this.category = category;
			this.value = value;
			this.name = name;
		}

		public Builder(String specificTrackerId, Category category, String name, long value) {
			// Uses the Category's categoryName string, so a null Category throws here.
			this(specificTrackerId, category.categoryName, name, value);
		}

		public Builder label(String label) {
			this.label = label;
			return this;
		}

		@Override
		public void tag() {
			build().tag();
		}

		@Override
		public GATimingTag build() {
			return new GATimingTag(this);
		}
	}
}
