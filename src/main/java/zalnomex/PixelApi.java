package zalnomex;

import bh.o_2;
import bh.t_2;

import zg.a_2;

public interface PixelApi {
    @o_2("px.gif")
    a_2<Void> sendPixel(
            @t_2("client_id") String clientId,
            @t_2("ver") String version,
            @t_2("utc") String utc,
            @t_2("gfyid") String gfyid
    );
}
