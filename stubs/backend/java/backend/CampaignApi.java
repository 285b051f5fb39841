// Local stand-in for the airline's campaign content service (CMS campaigns, their images and pages).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home screen's campaigns (campaigns.json): POST {@code CMS/mobileCampaigns} answers
 * {@code models.response.DashBoard.CampaingsResponse} with the campaigns of the request's
 * {@code countryCode} (the {@code "*"} list for a country without its own), GET {@code /images/<name>.png}
 * serves each campaign's image (a solid PNG in its colour) and GET {@code /offers/<name>} its page.
 */
final class CampaignApi {

    private final BackendData data;

    CampaignApi(BackendData data) {
        this.data = data;
    }

    Reply campaigns(Request request) {
        JsonObject body = request.json();
        String country = Request.text(body, "countryCode");
        String language = Request.text(body, "app.language");
        JsonObject byCountry = data.campaigns.getAsJsonObject("byCountry");
        JsonArray names = country != null && byCountry.has(country.toUpperCase())
                ? byCountry.getAsJsonArray(country.toUpperCase())
                : byCountry.getAsJsonArray("*");

        JsonArray campaigns = new JsonArray();
        for (JsonElement name : names) {
            JsonObject campaign = new JsonObject();
            campaign.addProperty("image", request.backendUrl() + "images/" + name.getAsString() + ".png");
            campaign.addProperty("link", request.backendUrl() + "offers/" + name.getAsString()
                    + "?lang=" + (language == null ? "en" : language));
            campaigns.add(campaign);
        }
        JsonObject message = new JsonObject();
        message.addProperty("code", "200");
        JsonObject answerData = new JsonObject();
        answerData.add("campagins", campaigns);
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        answer.add("data", answerData);
        return Reply.json(answer);
    }

    Reply image(Request request) {
        String name = request.path().substring("/images/".length());
        if (name.endsWith(".png")) {
            name = name.substring(0, name.length() - ".png".length());
        }
        JsonObject campaign = campaign(name);
        if (campaign == null) {
            return Reply.error(404, "No image " + request.path());
        }
        int rgb = Integer.parseInt(campaign.get("color").getAsString().substring(1), 16);
        return Reply.png(SolidPng.encode(720, 300, rgb));
    }

    Reply offerPage(Request request) {
        String name = request.path().substring("/offers/".length());
        JsonObject campaign = campaign(name);
        if (campaign == null) {
            return Reply.error(404, "No offer " + name);
        }
        String language = request.query("lang");
        String title = BackendData.text(campaign.getAsJsonObject("title"), language);
        String text = BackendData.text(campaign.getAsJsonObject("text"), language);
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><img src=\"/images/" + name + ".png\" width=\"100%\"><h1>" + title
                + "</h1><p>" + text + "</p></body></html>");
    }

    private JsonObject campaign(String name) {
        JsonObject campaigns = data.campaigns.getAsJsonObject("campaigns");
        return campaigns.has(name) ? campaigns.getAsJsonObject(name) : null;
    }
}
