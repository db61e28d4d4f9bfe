// Stand-in for the maker's per-element pipeline callback: queues the commands for one element.
package com.yy.ent.mobile.redis;

import redis.clients.jedis.Pipeline;

public interface MultiPipelineExecutor<T> {

    void execute(Pipeline pipeline, T t);
}
