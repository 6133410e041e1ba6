// Stand-in for the security guard SDK: emulator check component.
package com.alibaba.wireless.security.open.simulatordetect;

import com.alibaba.wireless.security.open.SecException;

public interface ISimulatorDetectComponent {
    boolean isSimulator() throws SecException;
}
