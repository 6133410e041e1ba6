// Stand-in for the Marvel media engine (a renderer, not rebuilt): hands out empty editing projects.
package com.alibaba.marvel;

public class Marvel {
    public static Project createProject() {
        return new Project();
    }
}
