package com.evranex.android;

import android.content.res.TypedArray;

import com.evranex.engine.GameController;

/**
 * reads values from resources associated with an android activity.
 */
public final class TypedArrayReader {
	/**
	 * Call recycle once reading is done; the wrapped array must not be read afterwards.
	 */
	TypedArray typedArray;

	/**
	 * Instances come only from obtain.
	 */
	private TypedArrayReader(final TypedArray typedArrayObj) {
		this.typedArray = typedArrayObj;
	}

	/**
	 * get item count.
	 * 
	 * @return count
	 */
	public final int length() {
		return typedArray.length();
	}

	/** releases the underlying typed array. */
	public final void recycle() {
		typedArray.recycle();
	}

	/**
	 * Returns the integer value of the data at the specified index.
	 * 
	 * @param index
	 *        the index to read from
	 * @param defValue
	 *        the default value
	 * @return integer
	 */
	public final int getInt(final int index, final int defValue) {
		return typedArray.getInt(index, defValue);
	}

	/**
	 * get string.
	 * 
	 * @param index
	 *        index
	 * @return string
	 */
	public final String getString(final int index) {
		return typedArray.getString(index);
	}

	/**
	 * get a boolean value.
	 * 
	 * @param index
	 *        index
	 * @return true or false
	 */
	public final boolean getBoolean(final int index) {
		// Missing values read as false.
		return typedArray.getBoolean(index, false);
	}

	/**
	 * get a resource id.
	 * 
	 * @param index
	 *        index
	 * @return resource id, or 0 if none
	 */
	public final int getResourceId(final int index) {
		// Returns 0 when the entry holds no resource.
		return typedArray.getResourceId(index, 0);
	}

	/**
	 * Capture resources to read from.
	 * 
	 * @param resourceId
	 *        resource to use.
	 * @return reader object
	 */
	public static TypedArrayReader obtain(final int resourceId) {
		// Requires an AndroidController platform with a current activity; the caller owns the
		// result and must recycle it.
		TypedArray obtained = ((AndroidController) GameController.getInstance().getPlatform())
				.getActivity().getResources().obtainTypedArray(resourceId);
		return new TypedArrayReader(obtained);
	}
}
