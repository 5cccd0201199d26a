// Stand-in for the LevelPlay (Unity mediation) SDK: the configuration an init ends with (the stand-in has none to give).
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
    LevelPlayConfiguration() {
    }
}
