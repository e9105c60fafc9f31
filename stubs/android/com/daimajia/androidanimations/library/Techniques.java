// Stand-in for AndroidViewAnimations' Techniques (the served 2.4 jar holds sources only): the slide-ins the app plays.
package com.daimajia.androidanimations.library;

public enum Techniques {
    SlideInLeft, SlideInUp
}
