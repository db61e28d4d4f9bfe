/*
 * Holds ored criteria, each a list of condition and value pairs. The extra constructor builds a
 * single criterion, and getOredCriteria and getCriteria carry the getter names that Example
 * classes have.
 */
package com.yy.live.boot.mybatis.shard;

import java.util.List;

/** Shaped like a MyBatis Generator Example. */
public record UserExample(List<Criteria> oredCriteria) {
    public UserExample(String condition, Object value) {
        this(List.of(new Criteria(List.of(new Criterion(condition, value)))));
    }

    public List<Criteria> getOredCriteria() {
        return oredCriteria;
    }

    public record Criteria(List<Criterion> getCriteria) {
    }

    public record Criterion(String condition, Object value) {
    }
}
