/*
 * Pairs a numeric state id with its name through plain accessors; an unset id reads 0 and an unset
 * name null.
 */
package com.bralevo.meraevents.model;

/**
 * A state: its numeric id and name.
 */
public class StatesModel {

    private int stateId;
    private String stateName;

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
