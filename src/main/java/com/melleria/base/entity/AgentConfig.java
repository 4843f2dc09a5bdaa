/*
 * Holds one agent setting, agentId, returned unchanged by its getter.
 */
package com.melleria.base.entity;

//代理配置
public class AgentConfig {
    private String agentId;

    public String getAgentId() {
        return agentId;
    }
}
