/*
 * Stand-in for the Estimote Proximity SDK, which no registry serves: a zone around the beacons
 * with one tag, and the action run when one of them comes into range.
 */
package com.estimote.proximity_sdk.proximity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ProximityZone {

    final String tag;
    final Function0<Unit> onEnterAction;

    private ProximityZone(String tag, Function0<Unit> onEnterAction) {
        this.tag = tag;
        this.onEnterAction = onEnterAction;
    }

    public static class Builder {

        private String tag;
        private Function0<Unit> onEnterAction;

        public Builder forTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder inFarRange() {
            return this;
        }

        public Builder withOnEnterAction(Function0<Unit> onEnterAction) {
            this.onEnterAction = onEnterAction;
            return this;
        }

        public Builder withOnExitAction(Function0<Unit> onExitAction) {
            return this;
        }

        public Builder withOnChangeAction(Function0<Unit> onChangeAction) {
            return this;
        }

        public ProximityZone create() {
            return new ProximityZone(tag, onEnterAction);
        }
    }
}
