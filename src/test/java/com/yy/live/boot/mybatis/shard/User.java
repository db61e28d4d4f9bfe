/*
 * Parameter record: uid drives number sharding, code drives string-hash sharding, and createTime
 * drives date sharding.
 */
package com.yy.live.boot.mybatis.shard;

import java.util.Date;

public record User(Long uid, String code, Date createTime) {
}
