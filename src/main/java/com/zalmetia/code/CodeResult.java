/*
 * Serializable pair of index-aligned lists, codes and their centre points, filled by
 * convertToCodeResult; a point may be null.
 */
package com.zalmetia.code;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CodeResult implements Serializable {

	public List<Code> codes = new ArrayList<>();

	public List<CodePoint> points = new ArrayList<>();
}
