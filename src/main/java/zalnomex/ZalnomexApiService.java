package zalnomex;

import bh.f_2;
import bh.o_2;
import bh.s_2;

import com.melvevo.reddit.models.zalnomex.GfyMetadata;
import com.melvevo.reddit.models.zalnomex.GfyToken;
import com.melvevo.reddit.models.zalnomex.GfyTokenResponse;
import com.melvevo.reddit.models.zalnomex.upload.CreateZalnomexRequest;
import com.melvevo.reddit.models.zalnomex.upload.CreatedZalnomex;

public interface ZalnomexApiService {
    @o_2("oauth/token")
    zg.a_2<GfyTokenResponse> requestToken(@bh.a_2 GfyToken body);

    @o_2("gfycats")
    zg.a_2<CreatedZalnomex> createZalnomex(@bh.a_2 CreateZalnomexRequest body);

    @f_2("gfycats/{gfyid}")
    zg.a_2<GfyMetadata> getZalnomexMetadata(@s_2("gfyid") String gfyId);
}
