/*
 * Applies a square median filter to an 8-bit grayscale image stored row by row, one byte per
 * pixel. It does not sort each window. Instead it keeps a 256-bin histogram and the count of
 * window pixels at or below the current median. The window slides one column or one row per step,
 * so each step removes and adds only 2*radius+1 pixels. Pixels closer than radius to any edge are
 * copied unchanged.
 */
package com.zalmetia.code.handler;

/**
 * <ul>
 * <strong>NoiseHandler</strong>
 * <li>噪声处理</li>
 * </ul>
 * <ul>
 * <strong>说明：</strong>
 * <li>去除噪点。</li>
 * </ul>
 * */
public class NoiseHandler {
	
	/**
	 * 直方图中值快速算法
	 * 
	 * @param data 数据集合
	 * @param width 宽度
	 * @param height 高度
	 * @param radius 掩模半径
	 * @return 过滤后的数据集合
	 * 
	 */
	public byte[] clearMedianNoiseByHistGram(byte[] data, final int width, final int height, final int radius) {
		// The result goes into a fresh array, so every window reads only unfiltered neighbours.
		// data needs at least width*height bytes. If width or height is at most 2*radius, no
		// window fits and the copy loops at the end return a plain copy.
		byte[] hdata = new byte[data.length];
		
		// Example: radius 1 gives a 3x3 window, nCnt 9, nHalf 4 and nThreshold 5. The median is
		// then the smallest gray value with at least 5 window pixels at or below it.
		final int N = 2 * radius + 1;
		final int nCnt = N * N;
		final int nHalf = nCnt / 2;
		final int nThreshold = nHalf + 1;
		
		/**结束列(不包括)**/
		final int nEndCol = width - radius;
		/**结束行(不包括)**/
		final int nEndRow = height - radius;
		
		/**排序数组**/
		int mi_sort[] = new int[nCnt];
		/**掩模内小于等于中间值的像素个数**/
		int nLessEqual = 0;
		/**过滤后的中间值**/
		int nMedian = 0;
		/**灰度值直方图数组**/
		int mi_h[] = new int[256];
		
		// 蛇形遍历：偶数行从左到右，奇数行从右到左，直方图逐步更新
		for (int nRow = radius; nRow < nEndRow; nRow++) {
			//掩模的起始行和结束行
			int nTop = nRow - radius;
			int nBottom = nRow + radius;
			int img_base = nRow * width;
			
			// Row parity follows nTop, so the first row processed always runs left to right and
			// builds the histogram from scratch. Each row ends at the column range where the next
			// row begins, so the histogram carries over with a single downward shift.
			if (nTop % 2 == 0) {
				for (int nCol = radius; nCol < nEndCol; nCol++) {
					
					//掩模的起始列和结束列
					int nLeft = nCol - radius;
					int nRight = nCol + radius;
					if (nLeft == 0) {
						
						// Only the very first window is filled directly. Every later window is
						// derived by shifting, so mi_h and nLessEqual must stay consistent across
						// the whole scan.
						if (nTop == 0) {
							
							int n = 0;
							
							for (int nRow_t = nTop; nRow_t <= nBottom; nRow_t++) {
								int rowOffset = nRow_t * width;
								for (int nCol_t = nLeft; nCol_t <= nRight; nCol_t++) {
									//掩模区域位置赋值给排序数组并统计直方图
									int grayVal = data[rowOffset + nCol_t] & 0x0ff;
									mi_sort[n] = grayVal;
									mi_h[grayVal]++;
									
									n++;
								}
							}
							
							//排序(只需排到中间位置)
							for (int k = 0; k <= nHalf; k++) {
								// Partial selection sort: after pass k, mi_sort[0..k] holds the
								// k+1 smallest values in order, so stopping at nHalf is enough to
								// place the median.
								for (int m = k + 1; m < nCnt; m++) {
									if (mi_sort[k] > mi_sort[m]) {
										int t = mi_sort[k];
										mi_sort[k] = mi_sort[m];
										mi_sort[m] = t;
									}
								}
							}
							
							//中间值
							nMedian = mi_sort[nHalf];
							nLessEqual = mi_h[nMedian];
							// nLessEqual starts as the count of pixels equal to the median. The
							// highest slot below nHalf that holds a smaller value adds its index
							// plus one, which counts the strictly smaller pixels; if no slot is
							// smaller, only the equal count remains.
							for (int m = nHalf - 1; m >= 0; m--) {
								if (mi_sort[m] < nMedian) {
									nLessEqual += m + 1;
									break;
								}
							}
						} else {
							
							//掩模下移一行
							for (int nCol_t = nLeft; nCol_t <= nRight; nCol_t++) {
								int grayVal = data[(nTop - 1) * width + nCol_t] & 0x0ff;
								mi_h[grayVal]--;
								if (grayVal <= nMedian)
									nLessEqual--;
								
								grayVal = data[nBottom * width + nCol_t] & 0x0ff;
								mi_h[grayVal]++;
								if (grayVal <= nMedian)
									nLessEqual++;
							}
							
							// First moves the median down until fewer than nThreshold pixels are
							// at or below it. The next loop then moves up to the first value that
							// reaches nThreshold. For example, counts {10:3, 20:2, 30:4} with
							// nThreshold 5 settle on 20.
							while (nLessEqual >= nThreshold) {
								nLessEqual -= mi_h[nMedian];
								nMedian--;
							}
							
							//中间值
							while (nLessEqual < nThreshold) {
								nMedian += 1;
								nLessEqual += mi_h[nMedian];
							}
						}
					} else {
						
						//掩模右移一列
						for (int nRow_t = nTop; nRow_t <= nBottom; nRow_t++) {
							int rowOffset = nRow_t * width;
							int grayVal = data[rowOffset + nLeft - 1] & 0x0ff;
							mi_h[grayVal]--;
							if (grayVal <= nMedian)
								nLessEqual--;
							
							grayVal = data[rowOffset + nRight] & 0x0ff;
							mi_h[grayVal]++;
							if (grayVal <= nMedian)
								nLessEqual++;
						}
						
						while (nLessEqual >= nThreshold) {
							nLessEqual -= mi_h[nMedian];
							nMedian--;
						}
						
						//中间值
						while (nLessEqual < nThreshold) {
							nMedian += 1;
							nLessEqual += mi_h[nMedian];
						}
					}
					
					// Stored as a signed byte; values above 127 keep their bit pattern and read
					// back correctly with & 0xff.
					hdata[img_base + nCol] = (byte)nMedian;
				}
			} else {
				for (int nCol = nEndCol - 1; nCol >= radius; nCol--) {
					
					//掩模的起始列和结束列
					int nLeft = nCol - radius;
					int nRight = nCol + radius;
					// On odd rows the first column visited touches the right edge, which is where
					// the previous row ended, so only a downward shift is needed.
					if (nRight == width-1) {
						
						//掩模下移一行
						for (int nCol_t = nLeft; nCol_t <= nRight; nCol_t++) {
							int grayVal = data[(nTop - 1) * width + nCol_t] & 0x0ff;
							mi_h[grayVal]--;
							if (grayVal <= nMedian)
								nLessEqual--;
							
							grayVal = data[nBottom * width + nCol_t] & 0x0ff;
							mi_h[grayVal]++;
							if (grayVal <= nMedian)
								nLessEqual++;
						}
						
						while (nLessEqual >= nThreshold) {
							nLessEqual -= mi_h[nMedian];
							nMedian--;
						}
						
						//中间值
						while (nLessEqual < nThreshold) {
							nMedian += 1;
							nLessEqual += mi_h[nMedian];
						}
					} else {
						
						//掩模左移一列
						for (int nRow_t = nTop; nRow_t <= nBottom; nRow_t++) {
							int rowOffset = nRow_t * width;
							int grayVal = data[rowOffset + nRight + 1] & 0x0ff;
							mi_h[grayVal]--;
							if (grayVal <= nMedian)
								nLessEqual--;
							
							grayVal = data[rowOffset + nLeft] & 0x0ff;
							mi_h[grayVal]++;
							if (grayVal <= nMedian)
								nLessEqual++;
						}
						
						while (nLessEqual >= nThreshold) {
							nLessEqual -= mi_h[nMedian];
							nMedian--;
						}
						
						//中间值
						while (nLessEqual < nThreshold) {
							nMedian += 1;
							nLessEqual += mi_h[nMedian];
						}
					}
					
					hdata[img_base + nCol] = (byte)nMedian;
				}
			}
		}
		
		//最上方一排像素direct copy
		for(int y = 0; y < radius; y++){
			for(int x = 0; x < width; x++){
				int curRowOffset = y * width + x;
				hdata[curRowOffset] = data[curRowOffset];
			}
		}
		
		//最下方一排像素direct copy
		for(int x = 0; x < width; x++){
			for(int y = nEndRow; y < height; y++){
				int curRowOffset = y * width + x;
				hdata[curRowOffset] = data[curRowOffset];
			}
		}
		
		//中间两侧缝隙像素direct copy
		for(int x = 0; x < radius; x++){
			for(int y = radius; y < nEndRow; y++){
				int curRowOffset = y * width + x;
				hdata[curRowOffset] = data[curRowOffset];
			}
			
		}
		for(int x = nEndCol; x < width; x++){
			for(int y = radius; y < nEndRow; y++){
				int curRowOffset = y * width + x;
				hdata[curRowOffset] = data[curRowOffset];
			}
		}
		
		return hdata;
	}
}
