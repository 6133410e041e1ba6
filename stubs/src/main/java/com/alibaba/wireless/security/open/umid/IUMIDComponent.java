// Stand-in for the security guard SDK: device id (UMID) component.
package com.alibaba.wireless.security.open.umid;

public interface IUMIDComponent {
    /** A device token made on this device and kept in its preferences. */
    String getSecurityToken();
}
