package com.hihonor.adsdk.base.dp.dao;

import com.hihonor.adsdk.base.bean.BaseAdInfo;

import java.util.List;

/**
 * 广告数据访问对象
 */
public interface BaseAdInfoDao {
    /**
     * 根据id查询广告
     *
     * @param ids id列表
     * @return {@link BaseAdInfo} 广告信息
     */
    List<BaseAdInfo> queryByIds(List<Long> ids);

    /**
     * 根据id和类型查询广告
     *
     * @param id   广告id
     * @param type 类型
     * @return {@link BaseAdInfo} 广告信息
     */
    List<BaseAdInfo> queryByIdAndType(String id, String type);

    /**
     * 根据id和时间查询广告
     *
     * @param adId 广告id
     * @param now  当前时间戳
     * @return {@link BaseAdInfo} 广告信息
     */
    List<BaseAdInfo> queryByIdAndTime(String adId, long now);

    /**
     * 根据包名查询广告
     *
     * @param list 包名列表
     * @return {@link BaseAdInfo} 广告信息
     */
    List<BaseAdInfo> queryByPackages(List<String> list);

    /**
     * 根据时间查询广告
     *
     * @param time 时间戳
     * @return {@link BaseAdInfo} 广告信息
     */
    List<BaseAdInfo> queryByTime(long time);

    /**
     * 插入广告
     *
     * @param infos 广告信息列表
     * @return id列表
     */
    List<Long> insertAll(List<BaseAdInfo> infos);

    /**
     * 根据id和类型删除广告
     *
     * @param id   广告id
     * @param type 类型
     * @return 删除的数量
     */
    int deleteByIdAndType(String id, String type);

    /**
     * 根据id删除广告
     *
     * @param ids id列表
     * @return 删除的数量
     */
    int deleteByIds(List<Long> ids);

    /**
     * 更新广告显示时间
     *
     * @param adId    广告id
     * @param showTime 显示时间
     * @return 数量
     */
    int updateShowTime(String adId, long showTime);
}
