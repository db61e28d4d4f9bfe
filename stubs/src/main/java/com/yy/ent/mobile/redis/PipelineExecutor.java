// Stand-in for the maker's pipeline callback: queues commands on the pipeline.
package com.yy.ent.mobile.redis;

import redis.clients.jedis.Pipeline;

public interface PipelineExecutor {

    void execute(Pipeline pipeline);
}
