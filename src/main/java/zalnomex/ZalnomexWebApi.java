package zalnomex;

import bh.f_2;
import bh.s_2;

import com.melvevo.reddit.models.zalnomex.GfyCheckUrl;

import zg.a_2;

public interface ZalnomexWebApi {
    @f_2("cajax/checkUrl/{url}")
    a_2<GfyCheckUrl> checkUrl(@s_2("url") String url);
}
