package app.torneza;

import bh.f_2;
import bh.t_2;

import com.melvevo.reddit.models.torneza.Clip;

import network.ApiCall;

public interface TorneZaService {

    /**
     * The path is relative to the provider's base URL, which ends in v1.
     */
    @f_2("clip/clip.php")
    ApiCall<Clip> getClip(@t_2("api_key") String publicKey, @t_2("slug") String slug);
}
