// Stand-in for the Marvel media engine: an editing project (there is no engine to render it).
package com.alibaba.marvel;

public class Project {
}
