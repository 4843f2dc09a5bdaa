package com.melleria.base.entity;

/**
 * No field of this section is read by the code yet.
 */
public class AihelpConfig {
}
