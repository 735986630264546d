/*
 * Extracts a performance's title, artist, picture, and audio or video address from a jsoup
 * document of its web page. Each getter reads the stored document on its own, so calls can come in
 * any order. Getters taking first() of a selection get null when nothing matches and then throw
 * NullPointerException; media and picture addresses pass through ensureUrl to be trimmed.
 */
package sg.com.brinezo.singdownloader;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SmuleParser{
    private Document doc;

    public SmuleParser(Document doc){
        this.doc = doc;
    }

    public String getTitle() throws NullPointerException{
        String result = doc.select("title").first().text();
        // Drops the last eight characters when the suffix appears, so "Duet | Smule" becomes
        // "Duet".
        if(result.contains(" | Smule"))
            result = result.substring(0, result.length()-" | Smule".length());
        return result;
    }

    public String getArtist() throws NullPointerException{
        Elements elements = doc.select("meta");
        // Only the first meta tag named description is read; without one the artist is an empty
        // string.
        for(Element element : elements){
            if(element.attr("name").equals("description")){
                String result = element.attr("content");
                // Keeps the text after "performed by ". Without that phrase the artist is unknown.
                int index = result.indexOf("performed by ");
                return index == -1 ? "" : result.substring(index+"performed by ".length(), result.length());
            }
        }

        return "";
    }

    public String getPictureUrl() throws NullPointerException{
        String result = doc.getElementsByAttributeValue("property","og:image").first().attr("content");
        return ensureUrl(result);
    }

    public boolean isVideo() throws NullPointerException{
        if(doc.select("video").size() > 0)
            return true;
        else
            return false;
    }

    public String getAudioUrl() throws NullPointerException{
        String result = doc.select("audio").first().attr("src");
        return ensureUrl(result);

    }

    public String getVideoUrl() throws NullPointerException{
        String result = doc.select("video").first().attr("src");
        // Non-mp4 sources must contain "_video.m3u8"; the part before it gets "_360_video.ts"
        // appended, so ".../abc_video.m3u8" becomes ".../abc_360_video.ts".
        if(result.contains(".mp4"))
            return ensureUrl(result);
        else
            return ensureUrl(ensureUrl(result).substring(0, ensureUrl(result).indexOf("_video.m3u8")) + "_360_video.ts");
    }

    private String ensureUrl(String url) {
        if(url.contains(".png")){
            url = url.substring(url.indexOf("http"), url.indexOf(".png")+".png".length());
        }else if(url.contains(".jpg")){
            url = url.substring(url.indexOf("http"), url.indexOf(".jpg")+".jpg".length());
        }else if(url.contains(".jpeg")){
            url = url.substring(url.indexOf("http"), url.indexOf(".jpeg")+".jpeg".length());
        }else if(url.contains(".gif")){
            url = url.substring(url.indexOf("http"), url.indexOf(".gif")+".gif".length());
        }else if(url.contains(".m4a")){
            url = url.substring(url.indexOf("http"), url.indexOf(".m4a")+".m4a".length());
        }else if(url.contains(".mp4")){
            url = url.substring(url.indexOf("http"), url.indexOf(".mp4")+".mp4".length());
        }else if(url.contains(".m3u8")){
            url = url.substring(url.indexOf("http"), url.indexOf(".m3u8")+".m3u8".length());
        }
        return url;
    }
}
