package com.zalmetia.code.detail;

/**
 * The constant names are stored or compared by name, so renaming one changes what matches.
 */
public enum ProductType {
	douban,//豆瓣公益
	uquba1,//取吧
	kuaipai,//一起拍
	taobao,//淘宝
	zhenjiatong1,
	food1,//中国食品数码
	liantu1,//条形码联图
	liantu2,//联图
	anccnet1,//安诚
	record,//记录码产品
	kuaipaiseller1,//快拍
	uqubaseller,//取吧
}
