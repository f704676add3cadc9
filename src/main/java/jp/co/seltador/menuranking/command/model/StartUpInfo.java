/*
 * Groups a VerUpInfo with three list objects. The constructor creates fresh instances of the three
 * list types but leaves verup_info null until setVerup_info runs. Getters return the held objects
 * themselves, so changes made through them affect this instance.
 */
package jp.co.seltador.menuranking.command.model;

/**
 * StartUpInfo
 * 
 */
public class StartUpInfo extends SeltadorObject {
    /**
     * verup_info is the only field that the constructor leaves null, so reading it needs a null
     * check unless its setter has run.
     */
    private VerUpInfo verup_info;
    private PhotoGenreList photo_genres;
    private PhotoSceneList photo_scenes;
    private InformationList informations;

    public StartUpInfo() {
        photo_genres = new PhotoGenreList();
        photo_scenes = new PhotoSceneList();
        informations = new InformationList();
    }
    
    public VerUpInfo getVerup_info() {
        return verup_info;
    }

    public void setVerup_info(VerUpInfo verup_info) {
        this.verup_info = verup_info;
    }

    public PhotoGenreList getPhoto_genres() {
        return photo_genres;
    }

    /**
     * Setters in this class accept null, which replaces the instance the constructor created.
     */
    public void setPhoto_genres(PhotoGenreList photo_genres) {
        this.photo_genres = photo_genres;
    }

    public PhotoSceneList getPhoto_scenes() {
        return photo_scenes;
    }

    public void setPhoto_scenes(PhotoSceneList photo_scenes) {
        this.photo_scenes = photo_scenes;
    }

    public InformationList getInformations() {
        return informations;
    }

    public void setInformations(InformationList informations) {
        this.informations = informations;
    }
}
