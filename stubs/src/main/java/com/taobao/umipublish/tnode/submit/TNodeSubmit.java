// Stand-in for the Umi publisher SDK: the publish flow (upload the media, then publish). The uploader
// is not here, so a submit is tracked as started and then fails.
package com.taobao.umipublish.tnode.submit;

import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

import java.util.Map;

public class TNodeSubmit {
    public static final String NO_UPLOADER = "no_uploader";
    private final SubmitUtStat stat = new SubmitUtStat();

    public void submit(TNodeActionService.TNodeModuleActionContext context, Map<String, String> params) {
        String input = context.args == null ? null : context.args.toString();
        stat.onSubmitStart(input, params);
        stat.onSubmitFail(input, params, NO_UPLOADER, "media upload is unavailable", null);
        context.callback.onFail(context, new TNodeActionService.ActionServiceError(NO_UPLOADER, "media upload is unavailable", "{}"));
    }
}
