// Stand-in for the file uploader SDK: which server environment and app key to use.
package com.uploader.export;

public interface IUploaderEnvironment {
    int getEnvironment();

    String getAppKey();
}
