/*
 * Title and value strings live in two parallel 13-slot arrays: pair N sits at slot N-1 of titles
 * and of descs, so setFourthTitle and getTitle4 both touch slot 3. Every slot starts null, and
 * nothing here checks that a title has a matching value. position is set but never read by this
 * class.
 */
package com.lorredex.citybanktablet.helper;

/**
 * One row of up to 13 title/value pairs for DescriptionListAdapter. Pair N is written as the
 * N-th title/value (setFirstTitle, setFirstValue, ...) and read as getTitleN/getDescN. A value left
 * null hides its pair.
 */
public class DescriptionItem {
	/**
	 * The size is fixed, so a fourteenth pair would need both arrays grown and new accessors
	 * added.
	 */
	private final String[] titles = new String[13];
	private final String[] descs = new String[13];
	/**
	 * Stays -1 until setPosition is called, and this class has no getter for it.
	 */
	private int position = -1;

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Each setter overwrites its slot, and passing null puts that pair back in its starting state.
	 */
	public void setFirstTitle(String title) {
		titles[0] = title;
	}

	public void setFirstValue(String value) {
		descs[0] = value;
	}

	/**
	 * Returns null, not an empty string, for a title that was never set.
	 */
	public String getTitle1() {
		return titles[0];
	}

	public String getDesc1() {
		return descs[0];
	}

	public void setSecondTitle(String title) {
		titles[1] = title;
	}

	public void setSecondValue(String value) {
		descs[1] = value;
	}

	public String getTitle2() {
		return titles[1];
	}

	public String getDesc2() {
		return descs[1];
	}

	public void setThirdTitle(String title) {
		titles[2] = title;
	}

	public void setThirdValue(String value) {
		descs[2] = value;
	}

	public String getTitle3() {
		return titles[2];
	}

	public String getDesc3() {
		return descs[2];
	}

	public void setFourthTitle(String title) {
		titles[3] = title;
	}

	public void setFourthValue(String value) {
		descs[3] = value;
	}

	public String getTitle4() {
		return titles[3];
	}

	public String getDesc4() {
		return descs[3];
	}

	public void setFifthTitle(String title) {
		titles[4] = title;
	}

	public void setFifthValue(String value) {
		descs[4] = value;
	}

	/**
	 * Getter numbers are 1-based and match the setter ordinals, while the array index is one less,
	 * here 4 for the fifth pair.
	 */
	public String getTitle5() {
		return titles[4];
	}

	public String getDesc5() {
		return descs[4];
	}

	public void setSixthTitle(String title) {
		titles[5] = title;
	}

	public void setSixthValue(String value) {
		descs[5] = value;
	}

	public String getTitle6() {
		return titles[5];
	}

	public String getDesc6() {
		return descs[5];
	}

	public void setSeventhTitle(String title) {
		titles[6] = title;
	}

	public void setSeventhValue(String value) {
		descs[6] = value;
	}

	public String getTitle7() {
		return titles[6];
	}

	public String getDesc7() {
		return descs[6];
	}

	public void setEighthTitle(String title) {
		titles[7] = title;
	}

	public void setEighthValue(String value) {
		descs[7] = value;
	}

	public String getTitle8() {
		return titles[7];
	}

	public String getDesc8() {
		return descs[7];
	}

	public void setNinthTitle(String title) {
		titles[8] = title;
	}

	public void setNinthValue(String value) {
		descs[8] = value;
	}

	public String getTitle9() {
		return titles[8];
	}

	public String getDesc9() {
		return descs[8];
	}

	public void setTenthTitle(String title) {
		titles[9] = title;
	}

	public void setTenthValue(String value) {
		descs[9] = value;
	}

	/**
	 * The tenth pair uses slot 9 in both arrays.
	 */
	public String getTitle10() {
		return titles[9];
	}

	public String getDesc10() {
		return descs[9];
	}

	public void setEleventhTitle(String title) {
		titles[10] = title;
	}

	public void setEleventhValue(String value) {
		descs[10] = value;
	}

	public String getTitle11() {
		return titles[10];
	}

	public String getDesc11() {
		return descs[10];
	}

	public void setTwelfthTitle(String title) {
		titles[11] = title;
	}

	public void setTwelfthValue(String value) {
		descs[11] = value;
	}

	public String getTitle12() {
		return titles[11];
	}

	public String getDesc12() {
		return descs[11];
	}

	/**
	 * Slot 12 is the last index of both 13-element arrays.
	 */
	public void setThirteenthTitle(String title) {
		titles[12] = title;
	}

	public void setThirteenthValue(String value) {
		descs[12] = value;
	}

	public String getTitle13() {
		return titles[12];
	}

	public String getDesc13() {
		return descs[12];
	}
}
