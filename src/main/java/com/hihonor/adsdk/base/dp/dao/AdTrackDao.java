package com.hihonor.adsdk.base.dp.dao;

import com.hihonor.adsdk.base.dp.entity.AdTrack;

import java.util.List;

/**
 * 埋点数据访问对象
 */
public interface AdTrackDao {
    /**
     * 查询所有监测数据
     *
     * @return {@link AdTrack} 监测数据
     */
    List<AdTrack> queryAll();

    /**
     * 分页查询所有监测数据
     *
     * @param offset 分页偏移量
     * @param limit  分页限制
     * @return {@link AdTrack} 监测数据
     */
    List<AdTrack> queryPage(int offset, int limit);

    /**
     * 分页查询待监测的数据
     *
     * @param offset 分页偏移量
     * @param limit  分页限制
     * @return {@link AdTrack} 监测数据
     */
    List<AdTrack> queryPageByStatus(int offset, int limit);

    /**
     * 根据包名查询监测的数据
     *
     * @param packageName 包名
     * @return {@link AdTrack} 监测数据
     */
    AdTrack queryByPackage(String packageName);

    /**
     * 插入一条监测数据
     *
     * @param track 监测数据
     * @return id
     */
    long insert(final AdTrack track);

    /**
     * 批量插入监测数据
     *
     * @param track 监测数据列表
     * @return id列表
     */
    List<Long> insertAll(final List<AdTrack> track);

    /**
     * 更新一条监测数据
     *
     * @param track 监测数据
     * @return 更新的数量
     */
    int update(final AdTrack track);

    /**
     * 批量更新监测数据
     *
     * @param tracks 监测数据列表
     * @return 更新的数量
     */
    int updateAll(final List<AdTrack> tracks);

    /**
     * 删除一条监测数据
     *
     * @param track 监测数据
     * @return 删除的数量
     */
    int delete(final AdTrack track);

    /**
     * 通过id删除一条监测数据
     *
     * @param id 主键
     * @return 删除的数量
     */
    int deleteById(long id);

    /**
     * 批量删除监测数据
     *
     * @param tracks 监测数据列表
     * @return 删除的数量
     */
    int delete(final List<AdTrack> tracks);

    /**
     * 更新监测数据的状态
     *
     * @param id     主键
     * @param status 状态
     * @return 更新的数量
     */
    int updateStatus(int id, int status);

    /**
     * 更新监测数据的时间戳和状态
     *
     * @param id       主键
     * @param time     要更新的时间戳
     * @param triggers 要更新的触发器
     * @return 更新的数量
     */
    int updateTimestamp(int id, long time, int triggers);

    /**
     * 查询所有监测数据数量
     *
     * @return 数量
     */
    int count();

    /**
     * 通过包名更新监测数据的状态
     *
     * @param packageName 包名
     * @param status      状态
     * @return 更新的数量
     */
    int updateStatusByPackage(final String packageName, final int status);

    /**
     * 删除所有监测数据
     *
     * @return 数量
     */
    int deleteAll();
}
