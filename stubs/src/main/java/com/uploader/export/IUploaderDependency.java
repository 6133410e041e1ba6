// Stand-in for the file uploader SDK: what the uploader needs from the app.
package com.uploader.export;

public interface IUploaderDependency {
    IUploaderEnvironment getEnvironment();
}
