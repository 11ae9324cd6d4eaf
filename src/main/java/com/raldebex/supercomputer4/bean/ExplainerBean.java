package com.raldebex.supercomputer4.bean;

/**
 * An explainer video; it holds the same fields as an animation video.
 */
public class ExplainerBean extends AnimationBean {
}
